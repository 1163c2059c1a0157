/*
 * Stand-in for the module-loading library (not served by Maven Central). The app has no modules
 * to load apart from its own classes: init records the app context when loading is enabled.
 */
package modules;

import android.content.Context;

public final class ModuleLoader {

    private static Context context;

    private ModuleLoader() {
    }

    public static void init(Context ctx) {
        if (ModuleSettings.isEnabled()) {
            context = ctx.getApplicationContext();
        }
    }
}
