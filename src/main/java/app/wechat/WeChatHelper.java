/*
 * Runs WeChat sign-in in two steps: login hands an authorisation request to the installed WeChat
 * app, and the code from it is sent with loginByWeChat, while registerByWeChat sends an openid and
 * access token instead. Both network calls are enqueued on UserApi from ApiClient and report
 * through answer, which turns each reply into onSuccess or onError on the given LoginCallback.
 */
package app.wechat;

import android.content.Context;
import android.os.Build;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import http.ApiCall;
import http.ApiCallback;
import retrofit2.Response;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.WeChatRegisterResult;
import net.melteria.draw.model.result.WechatLoginResult;

import app.api.UserApi;
import app.database.ApiClient;

/**
 * WeChat sign-in: login() asks the WeChat app for an authorisation code; loginByWeChat trades the
 * code for the user (or for openid + token when the account must register first), and
 * registerByWeChat creates the user from them.
 */
public class WeChatHelper {

    public interface LoginCallback<T> {
        void onError(String error);

        void onSuccess(T result);
    }

    private final Context context;

    public WeChatHelper(Context context) {
        this.context = context;
    }

    /** Opens WeChat's sign-in; false when WeChat is not installed. */
    public boolean login() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // The result of sendReq is returned as is, so true means the request was handed over, not
        // that the user signed in.
        return api.sendReq(req);
    }

    private static <T extends ResultBase> ApiCallback<T> answer(final LoginCallback<T> callback) {
        return new ApiCallback<T>() {
            @Override
            public void onResponse(ApiCall<T> call, Response<T> response) {
                T result = response.body();
                // Only status 1 counts as success; a missing body gives onError with no message
                // text, any other status passes the server's msg.
                if (result == null || result.getStatus() != 1) {
                    callback.onError(result == null ? "" : result.getMsg());
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(ApiCall<T> call, Throwable t) {
                // Transport failures report the throwable's message, which can be null.
                callback.onError(t.getMessage());
            }
        };
    }

    public void loginByWeChat(String code, int userId, String token, String appVersion, String device,
                              LoginCallback<WechatLoginResult> callback) {
        // Build.MODEL is sent along with the caller's device string.
        ApiClient.getInstance().create(UserApi.class)
                .wxCallback(code, userId, token, appVersion, device, Build.MODEL)
                .enqueue(answer(callback));
    }

    public void registerByWeChat(String openId, String accessToken, String appVersion, String device,
                                 LoginCallback<WeChatRegisterResult> callback) {
        ApiClient.getInstance().create(UserApi.class)
                .initWxLogin(openId, accessToken, appVersion, device, Build.MODEL)
                .enqueue(answer(callback));
    }
}
