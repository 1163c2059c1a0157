package refreshHelper;

import android.content.Context;

import java.io.File;

/** The app's own storage folders that the storage-space screen counts and clears. */
public class AppStorageDirs {

    /** The app's cache folder (network and image caches that can be rebuilt). */
    public static File getStorageDir(Context context) {
        // Clearing it loses only data the app can fetch or build again.
        return context.getCacheDir();
    }
}
