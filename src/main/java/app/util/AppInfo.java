/*
 * Static helpers that read the installed version code, the device model and OS release, the screen
 * class and the Android id. None of them keeps state, and the ones that take a Context read only
 * through it.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

/**
 * The app's version and the device it runs on.
 */
public class AppInfo {

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns the manifest's integer version code; if the package lookup fails, the result
            // is 0.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        // For example, manufacturer "Acme" and model "X1" give "Acme X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return getOsVersion();
    }

    /** A tablet: the shorter side is at least 600dp. */
    public static boolean isTablet(Context context) {
        // 600dp is the same threshold as Android's sw600dp resource qualifier.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen(Context context) {
        // The size bits compare as ordered constants, so both LARGE and XLARGE count; unlike
        // isTablet, this uses the layout size class rather than the smallest width.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device's Android id, the fallback device identifier. */
    public static String readValue(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, so callers must allow
        // for null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
