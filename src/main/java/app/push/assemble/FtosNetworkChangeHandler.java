/*
 * Re-registers the ASSEMBLE_PUSH_FTOS client when the network changes, throttled to one attempt
 * per 300,000 ms of elapsed realtime and only while enabled is set.
 */
package app.push.assemble;

import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.mipush.sdk.d;
import com.xiaomi.mipush.sdk.o0Oo0oo_2;

import app.logging.LogUtil;

public class FtosNetworkChangeHandler {
    private static long lastRegisterTime;
    private static volatile boolean enabled;

    private static void registerFtos(Context context) {
        // The client comes from o0Oo0oo_2; when it yields null, nothing is registered or logged.
        AssemblePushClient intentService = o0Oo0oo_2.OooO0Oo(context).OooO0o0(d.ASSEMBLE_PUSH_FTOS);
        if (intentService != null) {
            LogUtil.logInfo("ASSEMBLE_PUSH :  register fun touch os when network change!");
            intentService.register();
        }
    }

    public static void onNetworkChange(Context context) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (isEnabled()) {
            // A zero timestamp allows the first call. Otherwise a call at 1,200,000 ms after a
            // registration at 1,000,000 ms is skipped, and one at 1,300,000 ms proceeds.
            if (lastRegisterTime <= 0 || lastRegisterTime + 300000 <= elapsedRealtime) {
                // Stored before registerFtos runs, so a missing client still starts a new throttle
                // window.
                lastRegisterTime = elapsedRealtime;
                registerFtos(context);
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
