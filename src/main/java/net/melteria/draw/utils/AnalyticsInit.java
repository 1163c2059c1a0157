package net.melteria.draw.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TalkingDataSDK;

import app.crypto.StringCipher;

public class AnalyticsInit {
    public static void initAnalytics(Context context) {
        String channel = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appinfo != null && appinfo.metaData != null) {
                    channel = appinfo.metaData.getString(StringCipher.decrypt(""));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TalkingDataSDK.setConfigurationDisable(8);
        TalkingDataSDK.initSDK(context, StringCipher.decrypt(""), channel != null ? channel : StringCipher.decrypt(""), "");
        TalkingDataSDK.startA(context);
        TalkingDataSDK.setReportUncaughtExceptions(true);
    }
}
