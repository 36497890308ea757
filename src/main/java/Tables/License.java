/*
 * Holds a license code, a PC code and an activation code as given.
 */
package Tables;

public class License
{
    public String mLicCode;
    public String mActCode;
    public String mPcCode;
    
    public License(String lic, String pc, String act)
    {
        mLicCode = lic;
        mPcCode = pc;
        mActCode = act;
    }
}
