package net.melteria.draw.utils;

/**
 * Until the user agrees to the privacy policy the app reads no real Wi-Fi information;
 * SdkInitializer lifts that once the policy is agreed to.
 */
public class WifiInfoSpoofer {

    private static volatile boolean enabled = true;

    public static void disable() {
        enabled = false;
    }
}
