/*
 * Debug and error logging under the "UpdatePluginLog" tag. While enabled is false, calls return
 * before String.format runs.
 */
package update.util;

import android.util.Log;

public final class UpdateLog {
    public static boolean enabled = true;

    public static void debug(String format, Object... args) {
        if (enabled)
        Log.d("UpdatePluginLog", String.format(format, args));
    }

    public static void error(Throwable t, String format, Object... args) {
        if (enabled)
        Log.e("UpdatePluginLog", String.format(format, args), t);
    }
}
