// Stand-in for the payment SDK's environment holder (not served by Maven Central): written from its callers.
package com.alipay.sdk.m.u;

import android.content.Context;

public final class SdkEnvironment {

    private static final SdkEnvironment INSTANCE = new SdkEnvironment();
    private volatile Context context;

    private SdkEnvironment() {
    }

    public static SdkEnvironment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public Context getConfig() {
        return context;
    }
}
