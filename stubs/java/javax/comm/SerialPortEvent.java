/*
 * Replacement for javax.comm.SerialPortEvent of the Java Communications API, which no registry serves;
 * only the members that Communication.Tds_Port calls.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject
{
    public static final int DATA_AVAILABLE = 1;

    private int mType;

    public SerialPortEvent(SerialPort source, int type)
    {
        super(source);
        mType = type;
    }

    public int getEventType()
    {
        return mType;
    }
}
