package app.util;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;

/**
 * Makes sure the app's working folders exist at start, and tells a second tap that comes too
 * soon after the first from a real one.
 */
public final class FolderManager {

    /**
     * Zero means no tap has been accepted yet, so the very first call never counts as fast.
     */
    private static long lastClickTime;

    private FolderManager() {
    }

    public static void init(Context context) {
        File[] dirs = {context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null)};
        for (File dir : dirs) {
            // getExternalFilesDir returns null while shared storage is unavailable, so only the
            // folders that exist as paths are created.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /** True when the previous accepted tap was less than {@code interval} ms ago. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
