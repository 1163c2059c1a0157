/*
 * Callback interface receiving a Context when the app starts and stops.
 */
package app.push.core;

import android.content.Context;

public interface AppLifecycleCallback {
    void onAppStart(Context context);

    void onAppStop(Context context);
}
