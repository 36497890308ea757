/*
 * Holds a named sensor with its type, its function and address arrays, and its current level,
 * mode, preset, target and value. The constructor keeps the given arrays themselves rather than
 * copies.
 */
package Tables;

import static lorsalor.NbtConstants.*;

public class Sensor
{
    public String mName;
    public int mType;
    public int[] mFnc;
    public int[] mLd1;
    public int[] mLd2;
    public int[] mLd3;
    public int mLevel;
    public int mMode;
    public int mPreset;
    public double mTarget;
    public double mValue;

    public Sensor(String n, int t, int[] f, int[] l1, int[] l2, int[] l3)
    {
        mName = n;
        mType = t;
        mFnc = f;
        mLd1 = l1;
        mLd2 = l2;
        mLd3 = l3;
    }
    public String getModeString()
    {
        // Only AIRZ and TEMP sensors have a mode label. Any other type gets an empty string, and
        // an unrecognised mode gives "MODE".
        if (mType == AIRZ || mType == TEMP)
        {
            switch(mMode)
            {
                case FNC_TEMPAUTO:
                    return ("AUTO");
                case FNC_TEMPHEAT:
                    return ("HEAT");
                case FNC_TEMPCOOL:
                    return ("COOL");
                case FNC_TEMPVENT:
                    return ("VENT");
                case FNC_TEMPSTOP:
                    return ("STOP");
                case FNC_TEMPHEATP:
                    return ("HEAT +");
                default:
                    return("MODE");
            }
        }
        return "";
    }
}
