/*
 * Replacement for javax.comm.PortInUseException of the Java Communications API, which no registry serves:
 * thrown when a port won't open.
 */
package javax.comm;

public class PortInUseException extends Exception
{
    public PortInUseException(String message)
    {
        super(message);
    }
}
