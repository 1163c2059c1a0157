// Stand-in for the SMS verification SDK's logger (not served by Maven Central).
package common;

import android.util.Log;

/** The SDK's log: d/w/e with a format and arguments, or a Throwable, written to the Android log. */
public class ErrorLogger {
    private static final String TAG = "SMSSDK";
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static void init() {
    }

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }

    public void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public void d(Throwable t, String fmt, Object... args) {
        Log.d(TAG, format(fmt, args), t);
    }

    public void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public void w(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }

    public void e(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }
}
