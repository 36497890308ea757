/*
 * Holds a name plus on and up flags for one motor.
 */
package Tables;

public class Motor
{
    public String mName;
    public boolean mOn;
    public boolean mUp;
    
    public Motor(String n)
    {
        mName = n;
    }
}
