package Tables;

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
        if (mType == 6 || mType == 1)
        {
            switch(mMode)
            {
                case 0x5E:
                    return ("AUTO");
                case 0x5F:
                    return ("HEAT");
                case 0x60:
                    return ("COOL");
                case 0x69:
                    return ("VENT");
                case 0x6A:
                    return ("STOP");
                case 0x6B:
                    return ("HEAT +");
                default:
                    return("MODE");
            }
        }
        return "";
    }
}
