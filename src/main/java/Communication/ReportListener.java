/*
 * Callback for reports, receiving function type, number and new state.
 */
package Communication;

import java.util.EventListener;

public interface ReportListener
        extends EventListener {

    public void ReportOccurred(int fnc, int number, int state);

}
