// Stand-in for the Alipay SDK's environment switch (not served by Maven Central).
package com.alipay.sdk.app;

/** Which Alipay gateway the SDK talks to; the stand-in is always the production one. */
public class EnvUtils {
    /** Whether the pre-release sandbox gateway is in use. */
    public static boolean isPreSandBox() {
        return false;
    }

    /** Whether the new sandbox gateway is in use. */
    public static boolean isNewSanBox() {
        return false;
    }
}
