/*
 * Supplies device details for requests: the current locale string, a network classification of the
 * active connection, and fixed identifier values. The locale and network lookups are static and
 * return a fallback instead of throwing. The identifiers come from a lazily created shared
 * instance.
 */
package app.result;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alipay.sdk.m.x.h;

import network.RequestSigner;

public class DeviceInfo {
    public static DeviceInfo instance;

    public DeviceInfo(Context context) {
    }

    /**
     * Creates the instance on the first call. Later calls return it and ignore their context.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * A null context or any failure gives an empty string; otherwise the result is the locale's
     * toString, such as en_US.
     */
    public static String getLocale(Context context) {
        String str = "";
        if (context == null) {
            return str;
        }
        try {

            return context.getResources().getConfiguration().locale.toString();
        } catch (Throwable e) {
            return str;
        }
    }

    public static h getNetworkType(Context context) {
        h networkType = h.NONE;
        try {
            // Passes null as the first argument. A null result falls through to h.NONE.
            NetworkInfo activeNetworkInfo = RequestSigner.getActiveNetworkInfo(null, context);
            // TYPE_WIFI maps to WIFI. TYPE_MOBILE is resolved from the subtype. Any other type gives NONE.
            return (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) ? (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) ? networkType : h.WIFI : h.fromSubtype(activeNetworkInfo.getSubtype());
        } catch (Exception e) {
            // Exceptions from the lookup also give h.NONE.
            return networkType;
        }
    }

    /**
     * 返回固定的占位IMEI
     */
    public String getImei() {
        return "000000000000000";
    }

    /**
     * 返回固定的占位IMSI
     */
    public String getImsi() {
        return "000000000000000";
    }

    /**
     * 返回固定的占位mac地址
     */
    public String getMacAddress() {
        return "00:00:00:00:00:00";
    }

}
