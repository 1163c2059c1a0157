package net.melteria.draw.utils;

import android.content.Context;
import android.util.Log;

/**
 * Checks at start that the app's classes load from its class loader (all of its dex files are
 * installed), and logs it when they do not.
 */
public final class DexLoadChecker {

    private DexLoadChecker() {
    }

    public static boolean checkDexLoad(Context context) {
        // The Application class the manifest names; null when it names none, and then there is
        // nothing to look up.
        String name = context.getApplicationInfo().className;
        if (name == null) {
            return true;
        }
        try {
            // false: only find the class, without running its static initialisers.
            Class.forName(name, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("DexLoadChecker", "classes not loaded: " + name, e);
            return false;
        }
    }
}
