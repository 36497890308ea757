/*
 * Replacement for javax.comm.UnsupportedCommOperationException of the Java Communications API, which no
 * registry serves: thrown when the port refuses line settings.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
    public UnsupportedCommOperationException(String message)
    {
        super(message);
    }
}
