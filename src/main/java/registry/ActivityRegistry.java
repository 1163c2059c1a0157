package registry;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress-up screens that are open, so that they can be closed together.
 */
public class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();
    /**
     * An activity stays referenced here until unregister is called, so it must be called when the
     * screen is destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        // Registering twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }
}
