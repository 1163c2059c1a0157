// Stand-in for the SMS verification SDK's event-state store (not served by Maven Central).
package state;

import java.util.HashMap;

/** Keeps, per event number, whether it is running and its last result data. */
public class SmsStateManager {
    private static final SmsStateManager INSTANCE = new SmsStateManager();
    private final HashMap<Integer, Object> results = new HashMap<>();
    private final HashMap<Integer, Boolean> running = new HashMap<>();

    public static SmsStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onEventStart(int event) {
        running.put(event, true);
    }

    public synchronized void saveEventResult(int event, Object data) {
        running.put(event, false);
        results.put(event, data);
    }

    /** The stand-in's server needs no token. */
    public void initToken() {
    }
}
