// Stand-in for the risk-control captcha SDK's web view (com.ishumei, not served by Maven Central).
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.webkit.WebView;

/**
 * The captcha page comes from the risk service, which this machine cannot reach: initWithOption
 * checks the options, says ready, then reports the service unreachable through the listener's
 * error callback, so no captcha is ever passed.
 */
public class SmCaptchaWebView extends WebView {
    public static final int SMCAPTCHA_SUCCESS = 0;
    public static final int SMCAPTCHA_SDK_OPTION_EMPTY = 1001;
    public static final int SMCAPTCHA_SDK_OPTION_NOORG = 1002;
    public static final int SMCAPTCHA_WV_NETWORK_ERROR = 1003;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    /** The listener: onSuccess(rid, passed), onClose, onError(error code), onReady. */
    public interface ResultListener {
        void onSuccess(CharSequence rid, boolean passed);

        void onClose();

        void onError(int code);

        void onReady();
    }

    /** The options: organization, app id, device id. */
    public static class SmOption {
        String organization;
        String appId;
        String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public int initWithOption(SmOption option, ResultListener listener) {
        if (option == null || listener == null) {
            return SMCAPTCHA_SDK_OPTION_EMPTY;
        }
        if (option.organization == null || option.organization.isEmpty()) {
            return SMCAPTCHA_SDK_OPTION_NOORG;
        }
        listener.onReady();
        listener.onError(SMCAPTCHA_WV_NETWORK_ERROR);
        return SMCAPTCHA_SUCCESS;
    }
}
