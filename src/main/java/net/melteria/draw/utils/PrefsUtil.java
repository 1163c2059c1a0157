package net.melteria.draw.utils;

import net.melteria.draw.theme.UiMode;

/**
 * The settings of the theme screens, kept in the app's preferences.
 */
public final class PrefsUtil {

    /**
     * The stored value is the ordinal of a UiMode, so reordering or inserting UiMode constants
     * changes what already saved values mean.
     */
    private static final String KEY_UI_MODE = "ui_mode";

    private PrefsUtil() {
    }

    /** The chosen UI mode's ordinal. */
    public static int getUiMode() {
        return AppPreferences.getIntByKey(KEY_UI_MODE, UiMode.DEFAULT.ordinal());
    }

    /**
     * Stores the mode's ordinal, which getUiMode hands back as an int; a null mode throws.
     */
    public static void setUiMode(UiMode mode) {
        AppPreferences.setIntByKey(KEY_UI_MODE, mode.ordinal());
    }

    public static void putInt(String key, int value) {
        AppPreferences.setIntByKey(key, value);
    }

    public static void putString(String key, String value) {
        AppPreferences.setStringByKey(key, value);
    }
}
