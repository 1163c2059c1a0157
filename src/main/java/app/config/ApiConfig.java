package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.utils.AppPreferences;

import app.crypto.StringCipher;

/**
 * Where the API server is, and the network state the requests depend on. The server address is
 * a setting (preference {@link #KEY_BASE_URL}, else JVM property {@link #PROPERTY_BASE_URL}); by
 * default it is the API server on this machine.
 */
public class ApiConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";
    public static final String PREFS_NAME = "api_config";
    public static final String KEY_BASE_URL = "api_base_url";
    /** JVM property that sets the address when the preference does not (e.g. -Dapi.base.url=http://127.0.0.1:9000/). */
    public static final String PROPERTY_BASE_URL = "api.base.url";

    /**
     * Values returned by getNetworkType.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static final String TAG = "ApiConfig";

    public static String getBaseUrl() {
        Context context = DrawApplication.getInstance();
        // Before the application object exists the preference is skipped, and only the property or
        // the default apply.
        if (context != null) {
            String url = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
            if (!TextUtils.isEmpty(url)) {
                // The trailing slash is added on read because Retrofit requires base URLs to end
                // with "/"; the stored value is left as typed.
                return url.endsWith("/") ? url : url + "/";
            }
        }
        String property = System.getProperty(PROPERTY_BASE_URL);
        // The preference wins over the property; the default applies only when both are empty.
        return TextUtils.isEmpty(property) ? DEFAULT_BASE_URL : (property.endsWith("/") ? property : property + "/");
    }

    public static void setBaseUrl(Context context, String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Null or empty removes the setting, so getBaseUrl falls back to the property or the
        // default.
        if (TextUtils.isEmpty(url)) {
            editor.remove(KEY_BASE_URL);
        } else {
            editor.putString(KEY_BASE_URL, url);
        }
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    /** The device id DeviceIdUtils stored (under its key, a hidden string). */
    public static String getDeviceId() {
        return AppPreferences.getStringByKey(StringCipher.decrypt(""), "");
    }

    /** A request failed: e is the cause, or null when the server answered with an error code. */
    public static void reportError(Throwable e) {
        Log.w(TAG, "api request failed", e);
    }

    /** An error reached a request's subscriber. */
    public static void onError(Throwable e) {
        Log.w(TAG, "api error", e);
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected network that is not Wi-Fi, such as Ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != NETWORK_NONE;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NETWORK_WIFI;
    }
}
