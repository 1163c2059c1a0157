/*
 * Re-registers the ASSEMBLE_PUSH_COS client on network changes, at most once per 300,000 ms (five
 * minutes) and only while enabled is set.
 */
package app.push.assemble;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.o0Oo0oo_2;

import app.logging.LogUtil;

public class CosNetworkChangeHandler {
    private static long lastRegisterTime;
    private static volatile boolean enabled;

    public static void onNetworkChange(Context context) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (isEnabled()) {
            // A zero timestamp means no registration has happened yet. elapsedRealtime is
            // monotonic, so wall-clock changes do not shift the window; after a registration at
            // 1,000,000 ms, the next is allowed from 1,300,000 ms.
            if (lastRegisterTime <= 0 || lastRegisterTime + 300000 <= elapsedRealtime) {
                // Recorded before registering, so the five-minute window is used up even when no
                // client is available.
                lastRegisterTime = elapsedRealtime;
                registerCos(context);
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void registerCos(Context context) {
        AssemblePushClient intentService = o0Oo0oo_2.OooO0Oo(context).OooO0o0(d.ASSEMBLE_PUSH_COS);
        if (intentService != null) {
            LogUtil.logInfo("ASSEMBLE_PUSH :  register cos when network change!");
            intentService.register();
        }
    }
}
