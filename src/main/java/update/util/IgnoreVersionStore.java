/*
 * Keeps the set of version codes the user chose to ignore, stored as strings in the private
 * "update_preference" preferences of the application context.
 */
package update.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import org.lzh.framework.updatepluginlib.util.ActivityManager;

public class IgnoreVersionStore {
    public static Set<String> getIgnoreVersions() {
        // Returns an empty set when nothing has been stored yet.
        return getPreferences().getStringSet("ignoreVersions", new HashSet<String>());
    }

    private static SharedPreferences getPreferences() {
        return ActivityManager.get().getApplicationContext().getSharedPreferences("update_preference", Context.MODE_PRIVATE);
    }

    public static void addIgnoreVersion(int version) {
        // copy: the set returned by SharedPreferences must not be modified in place
        Set<String> versions = new HashSet<>(getIgnoreVersions());
        // A version already ignored writes nothing. For example, adding 12 twice stores "12" once.
        if (!versions.contains(String.valueOf(version))) {
            versions.add(String.valueOf(version));
            getPreferences().edit()
                    .putStringSet("ignoreVersions", versions)
                    .apply();
        }
    }
}
