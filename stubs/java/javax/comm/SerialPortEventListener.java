/*
 * Replacement for javax.comm.SerialPortEventListener of the Java Communications API, which no registry serves.
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener
{
    public void serialEvent(SerialPortEvent event);
}
