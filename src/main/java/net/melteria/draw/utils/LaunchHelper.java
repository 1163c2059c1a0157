package net.melteria.draw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.melteria.draw.DrawApplication;

/**
 * Counts the app's launches and keeps the time of the last one.
 */
public final class LaunchHelper {

    private static final String PREFS = "launch";

    private LaunchHelper() {
    }

    public static void onLaunch() {
        SharedPreferences prefs = DrawApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but getInt in this process sees the new count at
        // once. "last" is in epoch milliseconds.
        prefs.edit().putInt("count", prefs.getInt("count", 0) + 1)
                .putLong("last", System.currentTimeMillis()).apply();
    }
}
