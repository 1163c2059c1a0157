// Stand-in for the SMS verification SDK's string lookup (not served by Maven Central).
package common;

import com.mob.MobSDK;

public class ClickGuard {
    public static String getString(int resId) {
        return resId > 0 && MobSDK.getContext() != null ? MobSDK.getContext().getString(resId) : "";
    }
}
