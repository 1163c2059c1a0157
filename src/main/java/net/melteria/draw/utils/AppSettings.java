/*
 * Maps a stored language code to a Locale and writes it into the context's resource configuration.
 * setLanguage only stores the code; apply reads it back, so resources change only after apply.
 */
package net.melteria.draw.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language setting (0 follow the system, 1 Chinese, 2 English), kept in the preferences
 * and applied to a context's resources.
 */
public final class AppSettings {

    public static final String KEY_LANGUAGE = "language";

    private final Context context;

    private AppSettings(Context context) {
        this.context = context;
    }

    public static AppSettings from(Context context) {
        return new AppSettings(context);
    }

    public static Locale localeOf(int language) {
        switch (language) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.ENGLISH;
            default:
                // Any code other than 1 or 2, including the default 0, uses the system's first
                // locale.
                return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
    }

    /** Keeps the language to apply. */
    public AppSettings setLanguage(int language) {
        AppPreferences.setIntByKey(KEY_LANGUAGE, language);
        return this;
    }

    public void apply() {
        Locale locale = localeOf(AppPreferences.getIntByKey(KEY_LANGUAGE, 0));
        Resources resources = context.getResources();
        // Works on a copy so the resources' own configuration object is not changed before
        // updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
