/*
 * Reads the version code or version name of an installed package from PackageManager. The
 * one-argument overloads look up the calling context's own package. No lookup throws to the
 * caller: when the package name is empty per StringUtils.isEmpty, or the package is not found, the
 * code comes back as -1 and the name as null.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

    public static int getVersionCode(Context context) {
        String pkName = context.getPackageName();
        return getVersionCode(context, pkName);
    }

    public static int getVersionCode(Context context, String pkgName) {
        if (StringUtils.isEmpty(pkgName)) {
            return -1;
        }
        try {
            // Flags 0 asks PackageManager for no extra package data, because only versionCode is
            // read here.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return pinfo != null ? pinfo.versionCode : -1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        String pkName = context.getPackageName();
        return getVersionName(context, pkName);
    }

    public static String getVersionName(Context context, String pkgName) {
        if (StringUtils.isEmpty(pkgName)) {
            return null;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            return pinfo != null ? pinfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
