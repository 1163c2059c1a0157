// Stand-in for the one-tap carrier sign-in SDK (cn.fly.verify, not served by Maven Central).
package cn.fly.verify;

import android.content.Context;

import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.UiSettings;

/**
 * One-tap sign-in asks the mobile carrier for the device's phone number. This machine has no
 * carrier network, so pre-fetching and verifying fail with code 6119140 ("no cellular network"),
 * and the app falls back to signing in with a phone and SMS code.
 */
public class FlyVerify {
    public static final int NO_CELLULAR = 6119140;

    private static Context context;
    private static boolean policyGranted;
    private static UiSettings uiSettings;
    private static int timeOutMs = 4000;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void setTimeOut(int ms) {
        timeOutMs = ms;
    }

    private static VerifyException unavailable() {
        return policyGranted
                ? new VerifyException(NO_CELLULAR, "no cellular network")
                : new VerifyException(6119150, "privacy policy not granted");
    }

    public static void preVerify(PreVerifyCallback callback) {
        callback.onFailure(unavailable());
    }

    public static void verify(VerifyCallback callback) {
        callback.onFailure(unavailable());
    }

    /** The sign-in page never opens here, so there is nothing to close. */
    public static void finishOAuthPage() {
    }
}
