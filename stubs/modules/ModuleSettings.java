/*
 * Stand-in for the module-loading library's settings (the library is not served by Maven Central):
 * the splash turns loading on and debugging off; the stand-in keeps both flags.
 */
package modules;

public final class ModuleSettings {

    private static boolean enabled;
    private static boolean debug;

    private ModuleSettings() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
