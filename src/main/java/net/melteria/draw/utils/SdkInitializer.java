package net.melteria.draw.utils;

import android.content.Context;

import cn.fly.verify.FlyVerify;

import com.mob.MobSDK;

import net.melteria.draw.DrawApplication;

import app.crypto.StringCipher;
import app.database.LocalDataStore;
import app.log.Logger;
import app.state.AppState;

/**
 * SDK 初始化管理器
 */
public class SdkInitializer {

    public static void init(Context context) {
        Logger.log(StringCipher.decrypt(""),
                StringCipher.decrypt(""));
        WifiInfoSpoofer.disable();
        AnalyticsInit.initAnalytics(context);

        LocalDataStore.getInstance().init(DrawApplication.getInstance().getApplicationContext());
        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(DrawApplication.getInstance().getApplicationContext());
        FlyVerify.init(DrawApplication.getInstance().getApplicationContext(), StringCipher.decrypt(""), StringCipher.decrypt(""));
        FlyVerify.submitPolicyGrantResult(true);

        AliasManager.getInstance().syncAliasesFromProfile();

        PermissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionDenied(String[] deniedArrays) {
                DeviceIdUtils.loadDeviceId(DrawApplication.getInstance(), new DeviceIdUtils.DeviceIdCallback() {
                    @Override
                    public void onResult(String uid) {
                        AppState.shareText = uid;
                    }
                });
            }

            @Override
            public void onPermissionGranted() {
                DeviceIdManager.getInstance().loadDeviceIdIfNeeded();
            }
        });
    }
}
