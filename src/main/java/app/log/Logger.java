package app.log;

import android.util.Log;

/**
 * The app's static logger: each call writes one line to the Android log under the given tag,
 * unless debugEnabled is off (then only warnings and errors, which go through android.util.Log directly).
 */
public final class Logger {

    /**
     * This flag is public and mutable; turning it off silences log, d and all their aliases at
     * once.
     */
    public static boolean debugEnabled = true;

    private Logger() {
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            // String.valueOf makes a null message print as "null".
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }
}
