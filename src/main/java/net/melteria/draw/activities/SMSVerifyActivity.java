package net.melteria.draw.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.ishumei.sdk.captcha.SmCaptchaWebView;

import net.melteria.draw.R;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.ScreenUtils;
import net.melteria.draw.view.TopBar;

import app.log.Logger;

import app.state.AppState;

import app.database.ApiClient;

import app.api.WorkApi;

import http.ApiCall;
import http.ApiCallback;

import app.crypto.StringCipher;

import retrofit2.Response;

public class SMSVerifyActivity extends BaseActivity {
    private RelativeLayout captchaContainer;
    private TopBar topBar;

    public static void startSMSVerify(Context context) {
        Intent intent = new Intent(context, SMSVerifyActivity.class);
        context.startActivity(intent);
    }

    SmCaptchaWebView.ResultListener captchaCallback = new SmCaptchaWebView.ResultListener() {
        @Override
        public void onSuccess(CharSequence rid, boolean isValidate) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + rid + StringCipher.decrypt("")
                    + (isValidate ? StringCipher.decrypt("") : StringCipher.decrypt("")));
            if (isValidate) verifyCode(String.valueOf(rid));
            else ToastHelper.showToast(ResourceHelper.getString(R.string.verify_not_pass));
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onError(int code) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + code);
        }

        @Override
        public void onReady() {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
        }
    };

    private void verifyCode(String token) {
        ApiClient.getInstance().create(WorkApi.class)
                .submitRid(AppState.currentUser.hasLogin() ? AppState.currentUser.getId() : 0,
                        token)
                .enqueue(new ApiCallback<ResultBase>() {
                    @Override
                    public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                        ResultBase value = response.body();
                        if (value == null) ToastHelper.showToast(ResourceHelper.getString(R.string.load_fail));
                        else {
                            if (value.getStatus() == 1) {
                                ToastHelper.showToastRes(R.string.verify_success);
                            } else {
                                if (TextUtils.isEmpty(value.getMsg()))
                                    ToastHelper.showToastRes(R.string.verify_fail);
                                else ToastHelper.showToast(value.getMsg());
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(ApiCall<ResultBase> call, Throwable t) {
                        ToastHelper.showToast(String.format(ResourceHelper.getString(R.string.load_fail_with_reason),
                                TextUtils.isEmpty(t.getMessage()) ? "" :
                                        StringCipher.decrypt("") + t.getMessage()));
                        finish();
                    }
                });
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_smsverify);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int size = Math.min(ScreenUtils.dpToPx(360), AppState.screenWidth * 2 / 3);
        SmCaptchaWebView web = new SmCaptchaWebView(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, (int) (size * 2 / 3f));
        params.addRule(RelativeLayout.BELOW, R.id.topBar);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenUtils.dpToPx(60);
        captchaContainer.addView(web, params);

        SmCaptchaWebView.SmOption option = new SmCaptchaWebView.SmOption();
        option.setOrganization(StringCipher.decrypt(""));
        option.setAppId(StringCipher.decrypt(""));
        if (TextUtils.isEmpty(AppState.userToken)) option.setDeviceId(StringCipher.decrypt(""));
        else option.setDeviceId(AppState.userToken);

        int ret = web.initWithOption(option, captchaCallback);
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != ret) {
            Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + ret);
        }
    }

    @Override
    protected void initView() {
        captchaContainer = findViewById(R.id.bg_view);
        topBar = findViewById(R.id.topBar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    public void onBackPressed() {
    }
}
