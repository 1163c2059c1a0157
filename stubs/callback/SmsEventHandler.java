// Stand-in for the SMS verification SDK's event handler (not served by Maven Central).
package callback;

/**
 * Receives the SMS SDK's events: beforeEvent when an event starts, afterEvent with its result
 * (-1 done, 0 failed) and data, onRegister/onUnregister when added to or removed from the SDK.
 */
public abstract class SmsEventHandler {
    public void onRegister() {
    }

    public void beforeEvent(int event, Object data) {
    }

    public void afterEvent(int event, int result, Object data) {
    }

    public void onUnregister() {
    }
}
