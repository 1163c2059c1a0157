/*
 * Runs the login page of an OAuth flow and turns its outcome into an activity result for the
 * caller. The launching intent supplies the redirect URL, scope, QR code URL, a state value and a
 * guide type. After the base setup, two callbacks are registered: one passes a finished JSON
 * response on as is, and one parses a raw result string and maps its fields into a new JSON
 * object. Every result goes into the extra "extra_oauth_result_json" and is followed by finish().
 * The one exception is errNo 80103 or 80104, which reloads the QR code page and keeps the screen
 * open.
 */
package com.baidu.oauth.sdk.view;

import topBarView.WebLoginCallback;

import tagsView.JsonResponse;

import belmeVo.OauthLog;
import belmeVo.ResultUtils;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.oauth.sdk.R;
import com.baidu.oauth.sdk.auth.OauthWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示webView界面，在其中进行业务逻辑的操作，如登录
 */
public class WebViewActivity extends BaseActivity {

    public static final String TAG = "WebViewActivity";

    /**
     * 获取返回登录的Intent信息
     * @param code       错误码
     * @return           intent封装信息
     */
    private Intent buildResultIntent(int code) {
        // Produces JSON that holds only {"code": code}; if the put fails, the error is only logged
        // and the intent still carries the JSON as it stands.
        Intent data = new Intent();
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("code", code);
        } catch (JSONException e) {
            OauthLog.logThrowable(e);
        }
        data.putExtra("extra_oauth_result_json", jsonBody.toString());
        return data;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void closeActivity() {
        // Since the base class sends the hardware back key and the web view's finish callback
        // here, both report RESULT_CANCELED with code -205.
        setResult(RESULT_CANCELED, ResultUtils.createResultIntent(-205));
        finish();
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitleText("百度");

        // Held in final locals so the callbacks below can use them; a missing extra stays null and
        // is passed on as null.
        final String redirectUrl = getIntent().getStringExtra("extra_redirect_url");
        final String scope = this.getIntent().getStringExtra("extra_scope");
        final String qrCodeUrl = getIntent().getStringExtra("extra_qr_code_url");

        webView.setWebLoginOauthCallback(new WebLoginCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse) {
                Intent data = new Intent();
                // The response JSON is sent back unchanged as the successful result.
                data.putExtra("extra_oauth_result_json", jsonResponse.jsonBody.toString());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(JsonResponse jsonResponse) {
                Intent data = ResultUtils.createResultIntentWithMessage(jsonResponse.getErrorCode(),
                        jsonResponse.getErrorMessage());
                setResult(RESULT_CANCELED, data);
                finish();
            }
        });

        OauthWebView.LoginCallback loginCallback = new OauthWebView.LoginCallback() {
            @Override
            public void onResult(String result) {
                OauthLog.logDebug(TAG, "the url of BdOauthWebCallback is " + result);
                Intent retIntent = new Intent();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // optInt yields 0 when errNo is absent, so such a result falls through to the
                    // success mapping below.
                    int errId = resultObject.optInt("errNo");
                    // -301 is reported like a user cancel, with code -205.
                    if (errId == -301) {
                        setResult(RESULT_CANCELED, buildResultIntent(-205));
                        finish();
                        return;
                    } else if (errId == 80103 || errId == 80104) {
                        OauthLog.logDebug(TAG, "oauth_sso_hash is old, "
                                + "just need generate a new value");

                        // Same parameters as the guide type 1 launch path, so the QR code page is
                        // loaded again and a new value is generated.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("client", "android");
                        params.put("clientfrom", "native");
                        params.put("suppcheck", "1");
                        params.put("oauth_redirect_uri", redirectUrl);
                        params.put("getauthorizationcode", "1");
                        webView.loadUrlWithParams(qrCodeUrl, params);
                        return;
                    }

                    // Renames the response keys to camelCase; optString gives "" for any missing
                    // key, so success is still reported with empty fields.
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("accessToken",
                            resultObject.optString("access_token"));
                    jsonBody.put("openid",
                            resultObject.optString("openid")
                    );
                    jsonBody.put("expiresIn",
                            resultObject.optString("expires_in"));
                    // The scope comes from the launching intent, not from the response.
                    jsonBody.put("scope", scope);

                    jsonBody.put("code",
                            resultObject.optString("authorization_code")
                    );
                    jsonBody.put(
                            "state",
                            resultObject.optString("state")
                    );
                    retIntent.putExtra("extra_oauth_result_json", jsonBody.toString());

                    setResult(RESULT_OK, retIntent);
                } catch (JSONException e) {
                    OauthLog.logThrowable(e);
                    // A result string that is not valid JSON cancels with code -201; finish()
                    // below still runs.
                    setResult(RESULT_CANCELED, buildResultIntent(-201));
                }

                finish();
            }
        };

        // The web view is given the redirect URL together with the callback above, which receives
        // the raw result string.
        OauthWebView.BdOauthLoginParams loginParams = new OauthWebView.BdOauthLoginParams();
        loginParams.redirectUrl = redirectUrl;
        loginParams.loginCallback = loginCallback;

        webView.setBdOauthLoginParams(loginParams);

        String appid = getIntent().getStringExtra("extra_oauth_state");

        // Guide type 1 opens the QR code URL directly with fixed parameters; any other value,
        // including the default 0 when the extra is absent, starts OAuth with the state value.
        if (getIntent().getIntExtra("extra_guid_type", 0) == 1) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("client", "android");
            params.put("clientfrom", "native");
            params.put("suppcheck", "1");
            params.put("oauth_redirect_uri", redirectUrl);
            params.put("getauthorizationcode", "1");

            // 在界面初始化的时候进入这里，调用登录方法的逻辑如下：
            // 访问SDK获得的链接
            webView.loadUrlWithParams(qrCodeUrl, params);
        } else {
            webView.startOauth(appid);
        }
    }

    private void initProgressBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the layout cannot be inflated, the screen cancels with -201 and returns before
            // initViews, which would otherwise look up views that do not exist.
            setContentView(R.layout.layout_bd_oauth_sdk_webview_with_title);
        } catch (Throwable e) {
            setResult(RESULT_CANCELED, ResultUtils.createResultIntent(-201));
            finish();
            return;
        }

        initProgressBar();

        initViews();
    }
}
