/*
 * Lets an action through at most once per three seconds across the process by keeping the last
 * accepted time.
 */
package app.result;

import android.os.SystemClock;

public class ClickThrottle {
    public static long lastClickTime = -1;

    public static synchronized boolean isRapidClick() {
        boolean isRapid;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Only accepted clicks reset the window. With clicks at 0, 2500 and 3100 ms, the second is
        // rejected and the third passes.
        if (elapsedRealtime - lastClickTime < 3000) {
            isRapid = true;
        } else {
            lastClickTime = elapsedRealtime;
            isRapid = false;
        }
        return isRapid;
    }
}
