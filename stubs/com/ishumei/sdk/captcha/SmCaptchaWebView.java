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

    /** The listener: OooO00o(rid, passed), onClose, OooO0O0(error code), onReady. */
    public interface OooO0O0_2 {
        void OooO00o(CharSequence rid, boolean passed);

        void onClose();

        void OooO0O0(int code);

        void onReady();
    }

    /** The options: OooOo00 organization, OooOOo0 app id, OooOOoo device id. */
    public static class OooO0OO_2 {
        String organization;
        String appId;
        String deviceId;

        public void OooOo00(String organization) {
            this.organization = organization;
        }

        public void OooOOo0(String appId) {
            this.appId = appId;
        }

        public void OooOOoo(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    public int initWithOption(OooO0OO_2 option, OooO0O0_2 listener) {
        if (option == null || listener == null) {
            return SMCAPTCHA_SDK_OPTION_EMPTY;
        }
        if (option.organization == null || option.organization.isEmpty()) {
            return SMCAPTCHA_SDK_OPTION_NOORG;
        }
        listener.onReady();
        listener.OooO0O0(SMCAPTCHA_WV_NETWORK_ERROR);
        return SMCAPTCHA_SUCCESS;
    }
}
