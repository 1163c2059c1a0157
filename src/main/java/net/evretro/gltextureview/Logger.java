package net.evretro.gltextureview;

import android.util.Log;

/**
 * Log output of the GL views and shaders.
 */
public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
