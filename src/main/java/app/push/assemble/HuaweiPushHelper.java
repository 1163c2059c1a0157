/*
 * Registers the ASSEMBLE_PUSH_HUAWEI client and keeps a last-connect timestamp in the mipush_extra
 * preferences, which isConnectTimeout compares against the current time.
 */
package app.push.assemble;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.o0Oo0oo_2;

public class HuaweiPushHelper {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void registerHuawei(Context context) {
        AssemblePushClient intentService = o0Oo0oo_2.OooO0Oo(context).OooO0o0(d.ASSEMBLE_PUSH_HUAWEI);
        if (intentService != null) {
            intentService.register();
        }
    }

    public static synchronized void saveConnectTime(Context context) {
        // commit writes synchronously, and the static synchronized methods share the class lock,
        // so a save and a check never interleave.
        context.getSharedPreferences("mipush_extra", 0).edit().putLong("last_connect_time", System.currentTimeMillis()).commit();
    }

    public static synchronized boolean isConnectTimeout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // True when the stored time is more than 5,000 ms away in either direction; saved at
        // 10,000 and checked at 16,000 gives 6,000, so true. With nothing saved, the default -1
        // makes the gap huge and the result true.
        return Math.abs(currentTimeMillis - sharedPreferences.getLong("last_connect_time", -1)) > 5000;
    }
}
