package lifecycle;

import android.app.Activity;

/**
 * Whether an activity can still be worked with: there, not finishing and not destroyed. Callbacks
 * that arrive late (network answers, delayed runnables) check this before touching the screen.
 */
public final class ActivityStateHelper {

    private ActivityStateHelper() {
    }

    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isActive(activity);
    }

    public static boolean isActivityValid(Activity activity) {
        return isActive(activity);
    }

    public static boolean isAlive(Activity activity) {
        return isActive(activity);
    }
}
