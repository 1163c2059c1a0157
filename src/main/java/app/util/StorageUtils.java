package app.util;

import android.os.Environment;

/**
 * Whether the shared storage that drafts are kept on can be written.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isStorageAvailable() {
        // Storage mounted read-only reports a different state, so this is false then.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
