/*
 * Wraps the FlyVerify one-tap phone login. startVerify shows a loading dialog, applies the themed
 * page settings from configureUiSettings and the extra title-bar link from addOtherLoginTitleView,
 * then starts verification and relays each outcome to the caller. preVerify is a separate step
 * that can run earlier and only logs its outcome. The page setup is handed to FlyVerify and
 * CustomUIRegister through static calls rather than kept in this class.
 */
package net.melteria.draw.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fly.verify.CustomUIRegister;
import cn.fly.verify.CustomViewClickListener;
import cn.fly.verify.FlyVerify;
import cn.fly.verify.PreVerifyCallback;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import java.util.ArrayList;
import java.util.List;

import app.state.ResourceKeys;
import app.crypto.StringCipher;
import app.log.Logger;
import net.melteria.draw.R;
import net.melteria.draw.activities.BaseActivity;
import theme.DrawableFactory;
import theme.ThemeUtils;

public class OneKeyLoginHelper {

    /**
     * Builds a single right-aligned, vertically centred text link for the login page title bar,
     * styled from the context's theme, and registers it with the given click listener.
     */
    public static void addOtherLoginTitleView(Context cxt, CustomViewClickListener customViewClickListener) {

        List<View> otherLoginBtns = new ArrayList<>();

        TextView tv = new TextView(cxt);

        tv.setText(ResourceHelper.getString(R.string.other_way_login));

        // 必须设置 Id
        tv.setId(R.id.customized_view_id);

        // The text colour is read from the title_text_color attribute of cxt's theme each time the
        // view is built.
        tv.setTextColor(ThemeUtils.resolveContextAttr(cxt, R.attr.title_text_color).data);
        tv.setTextSize(16);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 设置控件居中显示
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // 设置控件居右显示
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // 设置控件距离右侧的距离
        params.rightMargin = ScreenUtils.dpToPx(20);
        tv.setLayoutParams(params);
        // The list holds only this view; CustomUIRegister gets it together with the listener,
        // which startVerify uses to close the page and report onOtherLogin.
        otherLoginBtns.add(tv);

        CustomUIRegister.addTitleBarCustomizedUi(otherLoginBtns, customViewClickListener);

    }

    /**
     * Builds the one-tap page look from the theme of context (nav colour, background, number text,
     * an accent-coloured login button with 8 dp rounded corners, an agreement checkbox starting
     * unchecked, two custom agreement links) and installs it with FlyVerify.setUiSettings;
     * startVerify calls this before each verification, so the current theme is read every time.
     */
    public static void configureUiSettings(Context context) {

        UiSettings uiSettings = new UiSettings.Builder()

                //自定义一键登录页和短信登录页背景图片
                .setNavColorId(ThemeUtils.resolveContextAttr(context, R.attr.top_bar_color).resourceId)
                .setBackgroundImgId(DrawableFactory.solidRoundDrawable(0, ThemeUtils.resolveContextAttr(context,R.attr.item_clor).data))

                .setNavCloseImgId(getCloseIconId(context))
                .setLogoHidden(true)

                .setNumberColorId(ThemeUtils.resolveContextAttr(context,R.attr.name_text_color).resourceId)
                .setNumberSizeId(R.dimen.sp_30)
                .setSwitchAccHidden(true)

                .setLoginBtnImgId(DrawableFactory.solidRoundDrawable(ScreenUtils.dpToPx(8), ThemeHelper.getAccentColor(context)))
                .setLoginBtnTextId(R.string.one_key_login)
                .setLoginBtnTextColorId(R.color.white)
                .setLoginBtnTextSize(R.dimen.sp_15)

                .setCheckboxHidden(false)
                .setCheckboxDefaultState(false)
                .setAgreementTextSize(R.dimen.sp_12)
                .setAgreementColorId(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).resourceId)
                .setCusAgreementNameId1(R.string.policy_hsj)
                .setCusAgreementUrl1(ResourceKeys.hsjUrl)
                .setCusAgreementColor1(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).resourceId)
                .setCusAgreementNameId2(R.string.policy_privacy)
                .setCusAgreementUrl2(ResourceKeys.privacyUrl)
                .setCusAgreementColor2(ThemeUtils.resolveContextAttr(context, R.attr.colorAccent).resourceId)
                .setAgreementGravityLeft(true)
                .setAgreementBaseTextColorId(ThemeUtils.resolveContextAttr(context, R.attr.normal_text_color).resourceId)
                .setSloganTextSize(R.dimen.sp_12)
                .setSloganTextColor(R.color.time_text_color)
                .setAgreementTextStart(R.string.login_and_agree)
                .setAgreementTextAnd1(R.string.sec_verify_demo_agreement_txt_and1)
                .setAgreementTextAnd2(R.string.sec_verify_demo_agreement_txt_and1)
                .setAgreementTextEnd("")
                .setAgreementCmccText(R.string.sec_verify_demo_agreement_text_cmcc)
                .setAgreementCuccText(R.string.sec_verify_demo_agreement_text_cucc)
                .setAgreementCtccText(R.string.sec_verify_demo_agreement_text_ctcc)
                .build();

        FlyVerify.setUiSettings(uiSettings);
    }

    /**
     * Picks the back-arrow icon for the page close button from ThemeHelper.isNightTheme, using the
     * night variant when it returns true.
     */
    private static int getCloseIconId(Context context) {
       return ThemeHelper.isNightTheme() ? R.mipmap.ic_left_arrow_night : R.mipmap.ic_left_arrow;
    }

    /**
     * Starts FlyVerify pre-fetching only after the privacy policy has been agreed; otherwise
     * nothing happens and no callback fires. Both outcomes are only logged, and nothing from them
     * is passed to startVerify.
     */
    public static void preVerify() {
        if (PrivacyPolicyHelper.isAgreed()){
            FlyVerify.preVerify(new PreVerifyCallback() {
                @Override
                public void onComplete(Void aVoid) {
                    //预取号完成
                    Logger.log(StringCipher.decrypt("CAgA"), StringCipher.decrypt("ABMLMgQCCA8XVA4eMx8MHggEBARUTg==")+aVoid);
                }

                @Override
                public void onFailure(VerifyException exception) {
                    //预取号失败，输出失败的信息
                    exception.getCode();
                    String message = exception.getMessage();
                    Throwable cause = exception.getCause();
                    // The cause may be absent, so its message falls back to null, which string
                    // concatenation then writes into the log line as "null".
                    String cMsg = cause != null ? cause.getMessage() : null;
                    Logger.log(StringCipher.decrypt("CAgA"),StringCipher.decrypt("ABMLMgQCCA8XVA4eNhEIAhETFVxJ") + message + StringCipher.decrypt("XEE=") + cMsg);
                }
            });
        }
    }

    /**
     * Starts one-tap verification from activity and forwards the outcome to verifyCallback, which
     * may be null. Every path, including the custom title-bar link, dismisses the loading dialog
     * if one was shown, calls the caller's matching method, then calls FlyVerify.finishOAuthPage,
     * in that order.
     */
    public static void startVerify(Activity activity, VerifyCallback verifyCallback) {
        BaseActivity loadingActivity = null;
        // Only a BaseActivity can show the loading dialog; for other activities loadingActivity
        // stays null and every dismiss below is skipped.
        if (activity instanceof BaseActivity) {
            loadingActivity = (BaseActivity) activity;
            loadingActivity.showBaseLoadingDialog();
        }

        OneKeyLoginHelper.configureUiSettings(activity);
        // Copied to a local that is never reassigned so the anonymous listeners can capture it.
        BaseActivity finalLoadingActivity = loadingActivity;
        OneKeyLoginHelper.addOtherLoginTitleView(activity, new CustomViewClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the title-bar link is reported as onOtherLogin, the same as the SDK's
                // own onOtherLogin callback below.
                if (finalLoadingActivity != null) {
                    finalLoadingActivity.dismissBaseLoadingDialog();
                }
                //回调到接入方
                if (verifyCallback != null) {
                    verifyCallback.onOtherLogin();
                }
                FlyVerify.finishOAuthPage();
            }
        });

        // The timeout and page settings are all set before verify is called, so this attempt uses
        // them.
        FlyVerify.setTimeOut(2000);
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult data) {
                if (finalLoadingActivity != null) {
                    finalLoadingActivity.dismissBaseLoadingDialog();
                }
                if (verifyCallback != null) {
                    verifyCallback.onComplete(data);
                }
                FlyVerify.finishOAuthPage();
            }

            @Override
            public void onFailure(VerifyException exception) {
                if (finalLoadingActivity != null) {
                    finalLoadingActivity.dismissBaseLoadingDialog();
                }
                // exception is null-checked only for logging; it is still passed to the caller as
                // received.
                if (exception != null) {
                    // The log text comes from the other_way_login_error format filled with the
                    // error code and message, with an absent message replaced by an empty string.
                    Logger.log(StringCipher.decrypt("CAgA"), StringCipher.decrypt("BgQcDQcJQQYAMgAZHAUTC1lB") + String.format(ResourceHelper.getString(R.string.other_way_login_error), exception.getCode(), exception.getMessage() == null ? "" : exception.getMessage()));
                }
                //回调到接入方
                if (verifyCallback != null) {
                    verifyCallback.onFailure(exception);
                }
                FlyVerify.finishOAuthPage();
            }

            @Override
            public void onOtherLogin() {
                if (finalLoadingActivity != null) {
                    finalLoadingActivity.dismissBaseLoadingDialog();
                }
                //回调到接入方
                if (verifyCallback != null) {
                    verifyCallback.onOtherLogin();
                }
                FlyVerify.finishOAuthPage();
            }

            @Override
            public void onUserCanceled() {
                if (finalLoadingActivity != null) {
                    finalLoadingActivity.dismissBaseLoadingDialog();
                }
                //回调到接入方
                if (verifyCallback != null) {
                    verifyCallback.onUserCanceled();
                }
                FlyVerify.finishOAuthPage();
            }
        });

    }
}
