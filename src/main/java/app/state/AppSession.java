package app.state;

import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.DeviceUtils;

/**
 * The signed-in session as the screens read it: the same static state as AppState
 * (currentUser, screen size, brush...), reached as AppSession.x or AppSession.AppState.x;
 * AppSession.AppConstants/ResourceKeys are the app.state classes of those names.
 */
public class AppSession extends app.state.AppState {

    /** FileProvider authority of the app's shared files. */
    public static final String authority = DeviceUtils.getAppPath();

    /**
     * The nested class adds nothing, so AppSession.AppState.x reaches the same static fields as
     * AppSession.x.
     */
    public static class AppState extends app.state.AppState {
    }

    public static class AppConstants extends app.state.AppConstants {
    }

    public static class ResourceKeys extends app.state.ResourceKeys {
    }

    /** Whether the signed-in user holds the admin rights. */
    public static boolean isAdmin() {
        // Gives false when nobody is signed in.
        return currentUser != null && currentUser.isAdmin();
    }

    public static class UserChecker {
        /** Whether user is the signed-in user. */
        public static boolean isSelf(BaseUser user) {
            // Gives false when either user is missing; otherwise the two ids decide.
            return user != null && currentUser != null && user.getId() == currentUser.getId();
        }
    }
}
