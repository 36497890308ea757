/*
 * Holds the integer codes shared across the program. The FNC_* function codes are what
 * SensPanel.SetFnc switches on and what SensPanel sends to Home.SetSensor. The BTN_* button codes
 * go to Home.SetLCD, and the sensor type codes are compared with Sensor.mType. SensPanel imports
 * the class statically, so these names appear there without a class prefix. The values do not run
 * in one ascending sequence: the airzone temperature block fills 21 to 29 and 88 to 107 between
 * other groups, and FNC_TEMPPRESET sits at 64, so any new code must be checked against every
 * existing value before it is chosen.
 */
package lorsalor;

public class NbtConstants
{
	/**
	 * Function codes. 0 means no action; the others name the action that a received or sent update
	 * stands for.
	 */
	public static final int FNC_NO=0; 							//geen actie
	public static final int FNC_REL=1;							//relais
	public static final int FNC_DIM=2;							//dimmer
	public static final int FNC_PROCES=3;						//procesknop
	public static final int FNC_IFELSE=4;						//als - anders
	public static final int FNC_TIMED=5;						//alleen gebruikt voor voorziening pulse-functie
	public static final int FNC_MTRSTARTSTOP=6;					//motor omhoog/omlaag (met eindschakelaars) met korte pulse
	public static final int FNC_FAN=7;							//ventilator halve lengte pulse
	public static final int FNC_LMD=8;
	public static final int FNC_TLM=9;
	public static final int FNC_GMD=10;
	public static final int FNC_TRANS=11;
	public static final int FNC_MOTION=12;
	public static final int FNC_REGIME=14;
	public static final int FNC_FLAG=15;
	
	public static final int FNC_DIMUPDOWN=16;		
	
	public static final int FNC_DIMUP=18;
	public static final int FNC_DIMDOWN=19;

	//tables1 constants (nl temperature)
	public static final int FNC_SENSOR=20;    
	public static final int FNC_LCD=30;

	//tables1 audio constants
	public static final int FNC_AUDZONE=31;
	public static final int FNC_AUDIOUP=32;
	public static final int FNC_AUDIODOWN=33;
	public static final int FNC_AUDIOSWITCH=34;
	public static final int FNC_AUDIOLAUX=35;
	public static final int FNC_AUDIOON=36;
	public static final int FNC_AUDIOOFF=37;
	public static final int FNC_AUDIOFM=38;
	public static final int FNC_AUDIOCD=39;
	public static final int FNC_AUDIOTAPE=40;
	public static final int FNC_AUDIOVIDEO=41;
	public static final int FNC_AUDIOAUX=42;
	public static final int FNC_AUDIOLVIDEO=43;
	public static final int FNC_AUDIOKEY=44;
	public static final int FNC_AUDIOLON=45;
	public static final int FNC_AUDIOLOFF=46;
	public static final int FNC_AUDIOLFM=47;
	public static final int FNC_AUDIOLCD=48;
	public static final int FNC_AUDIOLTAPE=49;

	public static final int FNC_TPBEEP=51;
	public static final int FNC_TPKEY=52;
	public static final int FNC_SERVICE=53;
	public static final int FNC_TPDISP=54;
	public static final int FNC_MTRUPDOWN=55;					//2 laags omhoog/omlaag
	public static final int FNC_SPEEDAND=56;
	public static final int FNC_SPEEDOR=57;
	public static final int FNC_AIRZONE=58;
	public static final int FNC_COND=60;
	public static final int FNC_SECZONE1=61;
	public static final int FNC_SENSEXT=65;

	public static final int FNC_AUDEXT=66;
	public static final int FNC_OPTION=67;
	public static final int FNC_TPLCDS=68;
	public static final int FNC_CLKFNC=69;
	public static final int FNC_SERVUS=70;
	public static final int FNC_AUDIOSRC6=71;
	public static final int FNC_AUDIOSRC7=72;
	public static final int FNC_AUDIOSRC8=73;
	public static final int FNC_AUDIOLSRC6=74;
	public static final int FNC_AUDIOLSRC7=75;
	public static final int FNC_AUDIOLSRC8=76;
	public static final int FNC_AUDIOMUTE=77;

	public static final int FNC_AUDIOKEY0=78;
	public static final int FNC_AUDIOKEY1=79;
	public static final int FNC_AUDIOKEY2=80;
	public static final int FNC_AUDIOKEY3=81;
	public static final int FNC_AUDIOKEY4=82;
	public static final int FNC_AUDIOKEY5=83;
	public static final int FNC_AUDIOKEY6=84;
	public static final int FNC_AUDIOKEY7=85;
	public static final int FNC_AUDIOKEY8=86;
	public static final int FNC_AUDIOKEY9=87;

	//airzone temperature sensors
	public static final int FNC_TEMPUP=21;
	/**
	 * FNC_TEMPUP and FNC_TEMPDOWN are sent by SensPanel's arrow buttons with the value 255.0. When
	 * either arrives through SensPanel.SetFnc, its value is taken as the new target, and getKeys
	 * registers a panel under FNC_TEMPUP.
	 */
	public static final int FNC_TEMPDOWN=22;
	public static final int FNC_TEMPDAYNIGHT=23;
	public static final int FNC_TEMPFROST=24;
	/**
	 * FNC_TEMPNACHT, FNC_TEMPDAG and FNC_TEMPSTANDBY (93 below) are the three presets that
	 * SensPanel shows as its night, day and standby buttons, and SetPreset lights only one of
	 * them.
	 */
	public static final int FNC_TEMPNACHT=25;
	public static final int FNC_TEMPDAG=26;
	public static final int FNC_TEMPSETNACHT=27;
	public static final int FNC_SENSLVL=28;
	public static final int FNC_TEMPSETDAG=29;

	public static final int FNC_TEMPDAYSTANDBY=90;
	public static final int FNC_TEMPSTANDBYNIGHT=91;
	public static final int FNC_TEMPWINDOWOPEN=92;
	public static final int FNC_TEMPSTANDBY=93;
	/**
	 * Out of numeric order. In SensPanel.SetFnc this code clears all preset buttons and then falls
	 * through to the on/off handling.
	 */
	public static final int FNC_TEMPPRESET=64;
	public static final int FNC_TEMPAUTO=94;
	public static final int FNC_TEMPHEAT=95;
	public static final int FNC_TEMPCOOL=96;
	public static final int FNC_TEMPSPLOW=97;
	public static final int FNC_TEMPSPMED=98;
	public static final int FNC_TEMPSPHIGH=99;
	public static final int FNC_TEMPSPAUTO=89;
	public static final int FNC_TEMPSETSTANDBY=88;
	public static final int FNC_TEMPONOFF=104;
	public static final int FNC_TEMPVENT=105;
	public static final int FNC_TEMPSTOP=106;
	public static final int FNC_TEMPHEATP=107;

	public static final int FNC_IINTERF=100;
	public static final int FNC_ROOM=101;
	public static final int FNC_LOAD=102;
	public static final int FNC_MOTORREL=103;
	/**
	 * FNC_READERS and FNC_OINTERF take 104 and 105, the same values as FNC_TEMPONOFF and
	 * FNC_TEMPVENT, so a received code alone cannot tell them apart and a single switch cannot
	 * name both as case labels.
	 */
	public static final int FNC_READERS=104;

	public static final int FNC_OINTERF=105;
	/**
	 * Codes from 1002 upward sit far above the other function codes.
	 */
	public static final int FNC_GUIGOTOPAGE=1002;

	public static final int FNC_CAM=1003;
	public static final int FNC_RGB=1004;
	public static final int FNC_URL=1005;
	
	/**
	 * Button codes form their own numbering, so BTN_UP and FNC_REL are both 1. SensPanel passes
	 * BTN_MODE to Home.SetLCD.
	 */
	public static final int BTN_UP=1;
	public static final int BTN_DOWN=2;
	public static final int BTN_MENU=3;
	public static final int BTN_ONOFF=4;
	public static final int BTN_MODE=5;
	public static final int BTN_SPEED=6;
	public static final int BTN_DAY=7;
	public static final int BTN_NIGHT=8;
	public static final int BTN_STANDBY=9;

	//sensor types:
	//1=TEMP
	//2=VOCHT
	//3=DARK
	//4=DIM
	//5=SUN
	//6=AIRZ
	
	public static final int TEMP=1;
	/**
	 * SensPanel treats TEMP and AIRZ alike as temperature: Celsius text, and preset buttons that
	 * follow on/off. It shows VOCHT as a whole percentage and every other type as lux.
	 */
	public static final int VOCHT=2;
	public static final int DARK=3;
	public static final int DIM=4;
	public static final int SUN=5;
	public static final int AIRZ=6;
	
	
}
