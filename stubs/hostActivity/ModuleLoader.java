// Stand-in for the Baidu OAuth SDK's module loader (not served by Maven Central).
package hostActivity;

import android.content.Context;

/** Loads the SDK's optional modules ahead of use; the stand-in SDK has no separate modules, so nothing is loaded. */
public class ModuleLoader {
    public void preload(Context context, String module) {
    }

    public void prefetch(Context context, String module) {
    }

    public void warmUp(Context context, String module) {
    }
}
