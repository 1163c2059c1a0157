/*
 * Provides a shared Handler for the main thread, created on first request, and an Activity
 * liveness check that treats null or finishing as not alive.
 */
package update.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UiUtils {

    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
