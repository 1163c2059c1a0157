package app.baidu.cloud;

import android.app.Activity;

import java.util.UUID;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.utils.EnvironmentFlags;

import app.cloud.ResponseCallback;

import request.RequestParams;

import listener.RequestListener;

import app.crypto.StringCipher;

import app.auth.AuthClient;
import app.auth.BdSdkManager;

import auth.ApiError;

public class AuthRequester {
    private final String tag = StringCipher.decrypt("");
    private AuthClient helper;

    public AuthRequester(Activity activity) {
        helper = new AuthClient(activity);
    }

    public void authorize(ResponseCallback callback) {
        RequestParams params = new RequestParams();
        if (EnvironmentFlags.enabled) {
            params.type = '\u0001';
        } else {
            params.type = '\u0002';
        }
        params.requestId = UUID.randomUUID().toString();
        BaiduCloudManager.getInstance().initCloudSdk();
        helper.authorize(params, new RequestListener() {
            @Override
            public void onFailure(ApiError error) {
                if (callback != null) {
                    callback.onError(StringCipher.decrypt("") + error.getCode()
                            + StringCipher.decrypt("") + error.getMessage());
                }
            }

            @Override
            public void onSuccess(ApiError result) {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    public AuthClient getRequester() {
        return helper;
    }
}
