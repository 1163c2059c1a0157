/*
 * Accepts non-empty file names except those ending in .lock in any letter case, which keeps lock
 * files out of listings.
 */
package app.push.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

final class LockFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name) && !name.toLowerCase().endsWith(".lock");
    }
}
