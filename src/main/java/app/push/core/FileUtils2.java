/*
 * Returns a file's size in bytes using Os.stat on API 21 and later; a missing file, an older API
 * level or any exception (which is logged) yields 0.
 */
package app.push.core;

import android.os.Build;
import android.system.Os;
import android.system.StructStat;

import app.logging.LogUtil;

import java.io.File;

public class FileUtils2 {
    public static long getFileSize(String path) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                if (new File(path).exists()) {
                    StructStat stat = Os.stat(path);
                    return stat.st_size;
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        return 0;
    }
}
