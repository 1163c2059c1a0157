package app.im.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;

import app.crypto.StringCipher;

public class SdkInitializer {

    private static final String logTag = "o00000O";

    // 在此填写 IM 服务的 SDKAppID
    private static final int SDK_APP_ID = 0;

    private static void initSdk(Context context) {
        V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();
        sdkConfig.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_DEBUG);
        V2TIMManager.getInstance().initSDK(context, SDK_APP_ID, sdkConfig);

        Log.d(logTag, StringCipher.decrypt(""));
    }

    public static void init(Context context) {
        //初始化SDK
        initSdk(context);
    }


}
