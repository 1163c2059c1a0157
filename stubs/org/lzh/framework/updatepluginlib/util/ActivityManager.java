// Stand-in for the update library's activity tracker (org.lzh.framework updatepluginlib, not served by
// Maven Central), under the library's names: get() = the instance, getApplicationContext().
package org.lzh.framework.updatepluginlib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private Application application;
    private WeakReference<Activity> top = new WeakReference<Activity>(null);

    private ActivityManager() {
    }

    public static ActivityManager get() {
        return INSTANCE;
    }

    /** Starts tracking the app's activities; later calls do nothing. */
    public synchronized void init(Context context) {
        if (application == null && context != null) {
            application = (Application) context.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Context getApplicationContext() {
        return application;
    }

    /** The activity in front, or null. */
    public Activity topActivity() {
        Activity a = top.get();
        return a == null || a.isFinishing() ? null : a;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        top = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) {
            top = new WeakReference<Activity>(null);
        }
    }
}
