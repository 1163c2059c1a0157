package app.database;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Stack;

/**
 * Keeps the app's open activities in the order they were opened, so that code can find the top
 * screen, count the screens under it, or close them all when the app exits.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStackManager instance = new ActivityStackManager();

    /**
     * Ordered by creation, not by what is in front: the top is the newest screen not yet
     * destroyed.
     */
    public final Stack<Activity> activityStack = new Stack<>();
    private Application application;
    private int resumedCount;

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        // Unregisters the previous application so callbacks never arrive twice; screens created
        // before init are not tracked.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        activityStack.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The screen on top, or null when none is open. */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /** Whether one of the app's screens is in front (resumed) to take an in-app broadcast. */
    public static boolean hasVisibleBaseActivity() {
        // Counts resumes minus pauses seen since registration.
        return instance.resumedCount > 0;
    }

    /** Closes every open screen. */
    public void onAppExit() {
        while (!activityStack.isEmpty()) {
            // Popped before finishing, so the later onActivityDestroyed finds nothing to remove.
            // Screens already finishing are just dropped.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityStack.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
