/*
 * Wraps a received telegram's raw bytes, with the receiving port as source.
 */
package Communication;

import java.util.EventObject;

public class ReportEvent
        extends EventObject {
    public byte[] mData;

    public ReportEvent(Tds_Port source, byte[] data) {
        super(source);
        mData = data;
    }
}
