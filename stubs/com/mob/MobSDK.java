// Stand-in for the SMS SDK vendor's core (com.mob, not served by Maven Central).
package com.mob;

import android.content.Context;

/** Holds the application context and the user's answer to the privacy policy. */
public class MobSDK {
    private static Context context;
    private static volatile Boolean policyGranted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** Whether the user refused the privacy policy. */
    public static boolean isForb() {
        return Boolean.FALSE.equals(policyGranted);
    }

    /** 1 when the privacy policy was granted, 0 while it was not answered. */
    public static int isAuth() {
        return Boolean.TRUE.equals(policyGranted) ? 1 : 0;
    }
}
