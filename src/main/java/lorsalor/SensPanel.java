/*
 * Builds and updates the pop-up for one sensor of Home. When the sensor's first two mFnc entries
 * are both zero it shows only a 186×45 name-and-value strip; otherwise it shows a 186×186 grid of
 * 45-pixel cells with up/down target arrows, day/standby/night presets, a mode label and an on/off
 * button. Each handler first calls Home.pnlPop_Clicked and then, unless the panel is read-only,
 * sends a function code for load mLd to Home.SetSensor or Home.SetLCD. Incoming updates come
 * through SetFnc, which routes them to SetValue, SetTarget, SetPreset, SetOnOff or SetMode, and
 * setVisible(true) refreshes all of these from the Sensor fields. In the strip layout the grid
 * controls stay null, so the setters that touch them check for null first.
 */
package lorsalor;

import static lorsalor.NbtConstants.*;

import Tables.Sensor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class SensPanel extends PopUpPanel 
{
	Home mHome;
	Sensor mSens;
	/**
	 * Load number sent with every SetSensor and SetLCD call, and used as the second part of the
	 * key from getKeys.
	 */
	public int mLd;
	/**
	 * Mirrors the last SetOnOff value and starts as true. When it is false, SetTarget shows OFF
	 * for non-temperature sensors and SetMode leaves the mode text unchanged.
	 */
	boolean mOn=true;
	/**
	 * Last code passed to SetPreset, stored even in the strip layout; ClearPreset(int) compares
	 * against it.
	 */
	private int mPreset;

	JButton btnSettings;
	JButton btnSpeed;
	
	SensorButton btnOnOff;
	SensorButton btnDay;
	SensorButton btnStandby;
	SensorButton btnNight;
	SensorButton btnUp;
	SensorButton btnDown;
	TLabel lblSensTarget;
	TLabel lblMode;
	TLabel lblName;

	JPanel pnlProp;
	
	public SensPanel()
	{
		// Creates a panel with icon 5 that can be written to, holding no sensor and no controls.
		super(5,false);
	}	
	
	public SensPanel(Home home,Sensor sens,int ld,boolean ro,int ic)
	{
		super(ic,ro);
		// With no layout manager, every child is placed by setBounds on a grid at 0, 47, 94 and
		// 141 pixels, which leaves 2-pixel gaps between the 45-pixel cells.
		setLayout(null);

		addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent evt){this_MouseClicked();};
		});
		
		mLd=ld;
		mHome=home;
		mSens=sens;
		
		// When both of the first two function entries are zero, only the name and value are shown,
		// with no controls.
		if (mSens.mFnc[0] == 0 && mSens.mFnc[1] == 0)
		{
			setSize(186,45);
			ImageIcon icon = new ImageIcon(SensPanel.class.getResource("/Images/SensorDisplay.gif"));
			lblName = new TLabel(icon,mSens.mName+": "+getValueString(mSens.mValue),new Font("Arial",Font.BOLD,13),29);
			lblName.setBounds(0,0,186,45);
			add(lblName);
			
		}
		else
		{
			setSize(186,186);	
			ImageIcon icon = new ImageIcon(SensPanel.class.getResource("/Images/SensorDisplay.gif"));
			lblName = new TLabel(icon,mSens.mName+": "+getValueString(mSens.mValue),new Font("Arial",Font.BOLD,13),29);
			lblName.setBounds(0,0,186,45);
			add(lblName);
			
			ImageIcon iconon = new ImageIcon(SensPanel.class.getResource("/Images/SensorArrowDownOn.gif"));
			ImageIcon iconoff = new ImageIcon(SensPanel.class.getResource("/Images/SensorArrowDownOff.gif"));
			ImageIcon onclick = new ImageIcon(SensPanel.class.getResource("/Images/ArrowDown-OnClick.gif"));
			
			btnDown = new SensorButton(iconoff,iconon);
	   		btnDown.setPressedIcon(onclick);
			btnDown.setBounds(0,47,45,45);
			btnDown.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt){btnDown_MouseClicked();};
			});
			add(btnDown);
			
			icon = new ImageIcon(SensPanel.class.getResource("/Images/SensorValueDisplay.gif"));
			lblSensTarget = new TLabel(icon,getValueString(mSens.mTarget),new Font("Arial",Font.BOLD,18),28);
			lblSensTarget.setBounds(47,47,92,45);
			add(lblSensTarget);
			
			iconon = new ImageIcon(SensPanel.class.getResource("/Images/SensorArrowUpOn.gif"));
			iconoff = new ImageIcon(SensPanel.class.getResource("/Images/SensorArrowUpOff.gif"));
			onclick = new ImageIcon(SensPanel.class.getResource("/Images/ArrowUp-OnClick.gif"));
			
			btnUp = new SensorButton(iconoff,iconon);
			btnUp.setPressedIcon(onclick);
			btnUp.setBounds(141,47,45,45);
			btnUp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt){btnUp_MouseClicked();};
			});
			add(btnUp);
			
			ImageIcon eon = new ImageIcon(SensPanel.class.getResource("/Images/SunOn-On.gif"));		
			ImageIcon eoff = new ImageIcon(SensPanel.class.getResource("/Images/SunOn-Off.gif"));
			ImageIcon don = new ImageIcon(SensPanel.class.getResource("/Images/SunOff-On.gif"));
			ImageIcon doff = new ImageIcon(SensPanel.class.getResource("/Images/SunOff-Off.gif"));
			
			btnDay = new SensorButton(don,doff,eon,eoff);
			btnDay.setBounds(0,94,45,45);
			btnDay.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt){btnDay_MouseClicked();};
			});
			add(btnDay);

			// Only temperature types get a working standby button. Other types get a plain image
			// button with no listener, so pressing it sends nothing.
			if (mSens.mType==TEMP || mSens.mType==AIRZ)//temp
			{
				eon = new ImageIcon(SensPanel.class.getResource("/Images/StandbyOn-on.gif"));		
				eoff = new ImageIcon(SensPanel.class.getResource("/Images/StandbyOn-off.gif"));
				don = new ImageIcon(SensPanel.class.getResource("/Images/StandbyOff-on.gif"));
				doff = new ImageIcon(SensPanel.class.getResource("/Images/StandbyOff-off.gif"));
				btnStandby = new SensorButton(don,doff,eon,eoff);
				btnStandby.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evt){btnStandby_MouseClicked();};
				});
			}
			else
			{
				eon = new ImageIcon(SensPanel.class.getResource("/Images/SensorValueDisplay.gif"));		
				btnStandby = new SensorButton(eon,eon);
			}
			btnStandby.setBounds(47,94,45,45);
			add(btnStandby);
			
			eon = new ImageIcon(SensPanel.class.getResource("/Images/NightOn-on.gif"));		
			eoff = new ImageIcon(SensPanel.class.getResource("/Images/NightOn-off.gif"));
			don = new ImageIcon(SensPanel.class.getResource("/Images/NightOff-on.gif"));
			doff = new ImageIcon(SensPanel.class.getResource("/Images/NightOff-off.gif"));
			
			btnNight = new SensorButton(don,doff,eon,eoff);
			
			btnNight.setBounds(94,94,45,45);
			btnNight.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt){btnNight_MouseClicked();};
			});
			add(btnNight);
			
			icon = new ImageIcon(SensPanel.class.getResource("/Images/SensorValueDisplay.gif"));
			
			btnSettings = new JButton(icon);
			btnSettings.setBounds(141,94,45,45);
			btnSettings.setBorder(null);
			add(btnSettings);
			
			eon = new ImageIcon(SensPanel.class.getResource("/Images/ModeDisplay.gif"));		
			
			btnSpeed = new JButton(eon);
			btnSpeed.setBounds(0,141,45,45);
			btnSpeed.setBorder(null);
			add(btnSpeed);
			
			icon = new ImageIcon(SensPanel.class.getResource("/Images/ModeDisplay.gif"));
			lblMode = new TLabel(icon,mSens.getModeString(),new Font("Arial",Font.BOLD,13),25);
			lblMode.setBounds(47,141,92,45);
			lblMode.addMouseListener(new MouseAdapter()
			{
				public void mouseReleased(MouseEvent evt){lblMode_MouseClicked();};
			});
			add(lblMode);
			
			iconon = new ImageIcon(SensPanel.class.getResource("/Images/OnOffGY-on.gif"));
			iconoff = new ImageIcon(SensPanel.class.getResource("/Images/OnOffGY-off.gif"));

			// The on and off image pairs are identical, so the enabled state does not change this
			// button's look.
			btnOnOff = new SensorButton(iconon,iconoff,iconon,iconoff);
			btnOnOff.setBounds(141,141,45,45);
			add(btnOnOff);
			btnOnOff.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt){btnOnOff_MouseClicked();};
			});
		}	
		
		// Initial state is applied only after the controls exist, so presets and enabling reflect
		// the sensor. In the strip layout these calls only store mPreset and mOn.
		SetPreset(mSens.mPreset);
		SetOnOff(mSens.mLevel);
		
		setOpaque(false);
		validate(); 
	}

	private void this_MouseClicked()
	{
	}

	private void btnDay_MouseClicked()
	{
		// The click is reported to Home before the read-only check, so read-only panels report it
		// as well.
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		// The fixed value 255.0 goes with the preset code. The button is not lit here; only
		// SetPreset lights it.
		mHome.SetSensor(mLd,255.0,FNC_TEMPDAG); 
	}
	
	private void btnNight_MouseClicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		mHome.SetSensor(mLd,255.0,FNC_TEMPNACHT);
	}
	
	private void btnStandby_MouseClicked()
	{	
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		mHome.SetSensor(mLd,255.0,FNC_TEMPSTANDBY);
	}

	private void btnUp_MouseClicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		mHome.SetSensor(mLd,255.0,FNC_TEMPUP); 
		// A step of the target clears all three preset buttons at once, without waiting for an
		// update from Home.
		btnDay.SetOn(false);
		btnNight.SetOn(false);
		btnStandby.SetOn(false);
	}
	
	private void btnDown_MouseClicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		mHome.SetSensor(mLd,255.0,FNC_TEMPDOWN);
		btnDay.SetOn(false);
		btnNight.SetOn(false);
		btnStandby.SetOn(false);
	}

	private void btnOnOff_MouseClicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		// On/off is sent with the fixed value 3.0 rather than with the current state.
		mHome.SetSensor(mLd,3.0,FNC_TEMPONOFF); 
	}
	
	private void lblMode_MouseClicked()
	{
		mHome.pnlPop_Clicked();
		if (mReadOnly)return;
		// The mode label sends BTN_MODE to Home.SetLCD instead of a sensor function code.
		mHome.SetLCD(BTN_MODE,mLd); 
	}
	
	
	/**
	 * Formats a reading with its unit according to mSens.mType. Decimals are cut off, not rounded.
	 * For lux types, 1234.5 becomes 1234 Lux, 5.678 becomes 5.6 Lux, 0.12345 becomes 0.123 Lux and
	 * 15000.0 becomes 15000 L.
	 */
	private String getValueString(double lux)
	{
		// TEMP and AIRZ keep this default Celsius unit and the full double text, so 21.5 shows
		// with one decimal.
		String unit = "" + (char) 0x00b0+"C";
		String valstr = lux+"";

		switch (mSens.mType)
		{
			case TEMP:
			case AIRZ:
				//no recalculation has to be done, temperature's alright!
				break;

			case VOCHT:
				unit = "%";
				// The cast truncates, so 55.9 shows as 55 %.
				valstr = (int)lux+"";
				break;

			default:
	  			unit = "Lux";
				// Above 10000 the unit is shortened to L.
				if (lux > 10000) unit = "L";
				try
				{	
					if (lux > 20) 
					{
						// Above 20, everything from the decimal point on is dropped.
						valstr = valstr.substring(0, valstr.lastIndexOf('.'));
					}
					else if (lux >= 1) 
					{
						// From 1 up to 20, one decimal is kept.
						valstr = valstr.substring(0, valstr.lastIndexOf('.') +2);
					}
					else if (lux == 0)
					{
						// Zero leaves the text as 0.0.
						lux = 0;
					}
					else
					{
						// Below 1, at most three decimals are kept; Math.min stops the cut from
						// running past shorter text such as 0.5.
						valstr = valstr.substring(0, Math.min(valstr.length(), valstr.lastIndexOf('.') +3));
					}
				}
				catch (NumberFormatException e)
				{
					System.out.println("NumberformatEx in SensvalToLux ");
				}
		}

		// Exactly -100 is shown as ? and the unit is still appended, for example ? Lux.
		if (lux == -100) 
		{
			valstr="?";
		}
		return valstr + " " + unit;
	}

	public void SetValue(double val)
	{
		// Works in both layouts, because the name label always exists.
		lblName.setText(mSens.mName+": "+getValueString(val));
	}
	
	public void SetTarget(double tar)
	{
		if (lblSensTarget == null)return;

		// OFF replaces the target only for non-temperature types; temperature sensors keep showing
		// their number while off.
		if (!mOn && (mSens.mType!=TEMP && mSens.mType!=AIRZ))
		{
			lblSensTarget.setText("OFF");
		}
		else
		{
			lblSensTarget.setText(getValueString(tar));
		}
	}
	
	public void SetPreset(int pres)
	{
		mPreset = pres;
		if (btnDay == null) return;
		
		// Only one preset button is lit. Any other code, such as FNC_TEMPFROST, is stored in
		// mPreset but changes no button.
		if (pres == FNC_TEMPDAG)		
		{
			btnDay.SetOn(true);
			btnStandby.SetOn(false);
			btnNight.SetOn(false);
		}
		else if (pres == FNC_TEMPNACHT)		
		{
			btnDay.SetOn(false);
			btnStandby.SetOn(false);
			btnNight.SetOn(true);
		}
		else if (pres == FNC_TEMPSTANDBY)
		{
			btnDay.SetOn(false);
			btnStandby.SetOn(true);
			btnNight.SetOn(false);
		}
	}

	public void ClearPreset(int pres)
	{
		if (btnDay == null) return;

		// Clears the buttons only when the code is the current preset; mPreset itself keeps its
		// value.
		if (pres == mPreset)
		{
			btnDay.SetOn(false);
			btnStandby.SetOn(false);
			btnNight.SetOn(false);
		}
	}
	public void ClearPreset()
	{
		if (btnDay == null) return;
		
			btnDay.SetOn(false);
			btnStandby.SetOn(false);
			btnNight.SetOn(false);
	}

	
	public void SetOnOff(int val)
	{
		boolean e=true;
		// Any nonzero value counts as on.
		if (val == 0) e=false;
		
		mOn = e;
		
		// mOn is set before the null check, so a strip-only panel still tracks it.
		if (btnDay == null) return;

		btnOnOff.SetOn(e);
				
		btnUp.SetEnabled(e);
		btnDown.SetEnabled(e);
		lblSensTarget.SetEnabled(e);
		
		// For temperature types the preset buttons follow on/off. For other types they stay
		// enabled, and the target switches between OFF and the stored target.
		if (mSens.mType==TEMP || mSens.mType==AIRZ)// temperature
		{
			btnDay.SetEnabled(e);
			btnNight.SetEnabled(e);
			btnStandby.SetEnabled(e);
			
		}
		else
		{
			if (!mOn)
			{
				lblSensTarget.setText("OFF");
			}
			else
			{
				SetTarget(mSens.mTarget);
			}
			
			btnDay.SetEnabled(true);
			btnNight.SetEnabled(true);
			btnStandby.SetEnabled(true);
		}
		// When off, temperature types show OFF in the mode label. Non-temperature types go through
		// SetMode, which leaves the previous text in place while mOn is false.
		if (!e && (mSens.mType==AIRZ || mSens.mType==TEMP)) lblMode.setText("OFF");
		else SetMode();
			
		this.invalidate();
	}

	public void SetMode()
	{
		if (lblMode == null) return;
		
		// While off, the label keeps whatever text it last had.
		if (mOn) lblMode.setText(mSens.getModeString());
	}

	public void SetFnc(int fnc,int ld,double value)
	{
		switch (fnc)
		{
			case FNC_SENSOR:
				SetValue(value);
				break;

			case FNC_TEMPUP:
			case FNC_TEMPDOWN:
				SetTarget(value);
				break;

			case FNC_TEMPDAG:
			case FNC_TEMPNACHT:
			case FNC_TEMPSTANDBY:
			case FNC_TEMPFROST:
				// A nonzero value selects the preset. Zero clears the buttons only if this code is
				// the current preset.
				if (value != 0) SetPreset(fnc);
				else
				{
					if (fnc == mPreset) ClearPreset(fnc);
				}
				break;

			// There is no break, so FNC_TEMPPRESET clears all presets and then falls through to
			// also apply its value as on/off.
			case FNC_TEMPPRESET:
				ClearPreset();
			case FNC_TEMPONOFF:
				SetOnOff((int)value);
				break;

			case FNC_TEMPHEAT: 
			case FNC_TEMPCOOL: 
			case FNC_TEMPAUTO: 
			case FNC_TEMPVENT: 
			case FNC_TEMPSTOP: 
			case FNC_TEMPHEATP:
				// The value serves only as a zero test; the mode text is read again from the
				// sensor.
				if (value != 0) SetMode();
				break;
		}
	}

	public ArrayList<HashKey> getKeys()
	{
		ArrayList<HashKey> keys=new ArrayList<HashKey>();
		// The panel's only key is FNC_TEMPUP paired with its load number.
		keys.add(new HashKey(FNC_TEMPUP,mLd));
		return keys;
	}

	public void setVisible(boolean vis)
	{		
		// Showing the panel refreshes everything in this order. SetOnOff runs after SetTarget, so
		// an off non-temperature sensor ends with OFF in place of its target, and SetOnOff already
		// calls SetMode before the final call.
		if (vis)
		{

			SetValue(mSens.mValue); 
			
			SetTarget(mSens.mTarget); 
	
			SetPreset(mSens.mPreset); 
			
			SetOnOff(mSens.mLevel); 
			
			SetMode();
			
		}
		super.setVisible(vis);
	}
}
