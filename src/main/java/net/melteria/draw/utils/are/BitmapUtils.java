package net.melteria.draw.utils.are;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Small helpers of the rich text editor: the screen size and debug logging.
 */
public final class BitmapUtils {

    private static final String TAG = "ARE";

    private BitmapUtils() {
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }
}
