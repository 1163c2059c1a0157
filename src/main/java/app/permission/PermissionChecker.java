/*
 * Reports whether the app's own package holds a permission by asking the PackageManager and
 * comparing the result with PERMISSION_GRANTED.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
