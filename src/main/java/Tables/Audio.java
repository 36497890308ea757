/*
 * Holds a name and an integer source number for one audio entry.
 */
package Tables;

public class Audio
{
    public String mName;
    public int mSource;

    public Audio(String n)
    {
        mName = n;
    }
}
