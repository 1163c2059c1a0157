package app.database;

import android.app.NotificationManager;
import android.content.Context;

import net.melteria.draw.DrawApplication;

/**
 * Whether chat notifications are to stay quiet: the device is in a do-not-disturb mode.
 */
public class NotificationSettings {

    public static boolean isMuted() {
        NotificationManager manager = (NotificationManager) DrawApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Any filter stricter than INTERRUPTION_FILTER_ALL (priority, alarms, none) mutes; UNKNOWN
        // is below ALL and does not.
        return manager != null && manager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }
}
