// Stand-in for the Alipay SDK's environment switch (not served by Maven Central).
package com.alipay.sdk.app;

/** Which Alipay gateway the SDK talks to; the stand-in is always the production one. */
public class EnvUtils {
    /** Whether the sandbox gateway is in use. */
    public static boolean OooO0O0() {
        return false;
    }

    /** Whether the pre-release sandbox gateway is in use. */
    public static boolean OooO00o() {
        return false;
    }
}
