/*
 * Shows a short toast and writes info-level log lines under one shared tag, with a mobile or wifi
 * prefix on the line where the change concerns that kind of network.
 */
package ui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * A short toast, and the log lines of network changes (NetworkUtils).
 */
public class ToastUtils {

    private static final String TAG = "Network";

    public static Toast makeText(Context context, CharSequence text) {
        // The toast is only built here; the caller must call show() on it.
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static void logMobile(String message) {
        Log.i(TAG, "mobile: " + message);
    }

    public static void logWifi(String message) {
        Log.i(TAG, "wifi: " + message);
    }

    public static void logNetwork(String message) {
        Log.i(TAG, message);
    }
}
