/*
 * Picks the first ConfigProvider whose check passes, in a fixed order, and records the winning
 * branch in providerType: 1, 2, 3, or 0 for the fallback when no check matches. Each call
 * overwrites providerType.
 */
package app.push.core;

import android.content.Context;

class ApiCallback {
    static int providerType;

    public static ConfigProvider createProvider(Context context) {
        if (ApiCall.isXmsfPackage(context)) {
            providerType = 1;
            return new ApiCall(context);
        } else if (VendorIdProvider.isAvailable(context)) {
            providerType = 2;
            return new VendorIdProvider(context);
        } else if (DensityUtils2.isSupported(context)) {
            providerType = 3;
            return new LoginState(context);
        } else {
            providerType = 0;
            return new IMMessageHelper();
        }
    }

}
