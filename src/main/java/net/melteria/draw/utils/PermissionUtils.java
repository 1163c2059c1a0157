package net.melteria.draw.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.collection.SimpleArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import app.crypto.StringCipher;

public class PermissionUtils {
    private static final SimpleArrayMap<String, Integer> minSdkByPermission = new SimpleArrayMap<>(8);
    public static final String[] storagePermissions;
    public static final String[] permissionGroup;
    public static final String[] otherPermissionGroup;

    static {
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.KITKAT_WATCH);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.GINGERBREAD);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.JELLY_BEAN);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.M);
        minSdkByPermission.put(StringCipher.decrypt(""), Build.VERSION_CODES.M);
        storagePermissions = new String[]{StringCipher.decrypt(""), StringCipher.decrypt("")};
        permissionGroup = new String[]{StringCipher.decrypt("")};
        otherPermissionGroup = new String[]{StringCipher.decrypt("")};
    }

    public static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestStoragePermissions(Context context, PermissionCallback callback) {
        PermissionUtils.dispatchResult(context, callback, storagePermissions);
    }

    /** The storage permissions (the device id file and pictures live in shared storage). */
    public static void requestPermissions(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void requestPermission(Context context, PermissionCallback callback) {
        requestPermissions(context, callback);
    }

    /** The storage permissions, under the names the screens call them by (saving, backup, gallery, replay). */
    public static void requestStoragePermission(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void requestStorage(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void checkStoragePermission(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void checkPermissions(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void checkPermissionThen(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void requestPermissionsWithCallback(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static void requestGalleryPermissions(Context context, PermissionCallback callback) {
        requestStoragePermissions(context, callback);
    }

    public static final String[] CAMERA_PERMISSIONS = {android.Manifest.permission.CAMERA};
    public static final String[] RECORD_AUDIO_PERMISSIONS = {android.Manifest.permission.RECORD_AUDIO};

    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        dispatchResult(context, callback, CAMERA_PERMISSIONS);
    }

    public static void requestCameraPermissions(Context context, PermissionCallback callback) {
        dispatchResult(context, callback, CAMERA_PERMISSIONS);
    }

    public static void requestPermissionGroup(Context context, PermissionCallback callback) {
        PermissionUtils.dispatchResult(context, callback, permissionGroup);
    }

    public static void dispatchResult(Context context, PermissionCallback callback, String[] permissions) {
        if (PermissionUtils.isBuggyAndroid11Device()) {
            if (EasyPermissions.hasPermissions(context, permissions)) {
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            } else if (callback != null) {
                callback.onPermissionDenied(permissions);
            }
            return;
        }
        if (permissions == storagePermissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            } else if (callback != null) {
                callback.onPermissionDenied(permissions);
            }
            return;
        }
        if (EasyPermissions.hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onPermissionGranted();
            }
        } else if (callback != null) {
            callback.onPermissionDenied(permissions);
        }
    }

    @SuppressLint(value={"RestrictedApi"})
    public static void requestPermissionsForActivity(@NonNull Activity activity, String rationale, int requestCode, @NonNull @Size(min=1L) String ... perms) {
        if (TextUtils.isEmpty(rationale)) {
            new PermissionRequest.Builder(activity, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
        } else {
            EasyPermissions.requestPermissions(activity, rationale, requestCode, perms);
        }
    }

    @SuppressLint(value={"RestrictedApi"})
    public static void requestPermissionsForFragment(@NonNull Fragment fragment, String rationale, int requestCode, @NonNull @Size(min=1L) String ... perms) {
        if (TextUtils.isEmpty(rationale)) {
            new PermissionRequest.Builder(fragment, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
        } else {
            EasyPermissions.requestPermissions(fragment, rationale, requestCode, perms);
        }
    }

    public static boolean ensurePermission(Activity activity) {
        int permissionState = ContextCompat.checkSelfPermission(activity, StringCipher.decrypt(""));
        if (!PermissionUtils.isPermissionSupported(StringCipher.decrypt(""))) {
            Log.e(StringCipher.decrypt(""), StringCipher.decrypt(""));
            return false;
        }
        if (permissionState != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{StringCipher.decrypt("")}, 11000);
            return false;
        }
        return true;
    }

    private static boolean isPermissionSupported(String permission) {
        Integer minVersion = minSdkByPermission.get(permission);
        return minVersion == null || Build.VERSION.SDK_INT >= minVersion;
    }

    private static boolean isBuggyAndroid11Device() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.R && EnvironmentFlags.isOfficialBuild && !Objects.equals(Build.MODEL.toLowerCase(), StringCipher.decrypt(""));
    }

    public static void openAppSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(StringCipher.decrypt(""));
            intent.setData(Uri.fromParts(StringCipher.decrypt(""), activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static interface PermissionCallback {
        public void onPermissionGranted();

        public void onPermissionDenied(String[] permissions);
    }
}
