/*
 * Picks the payment gateway endpoint. When either sandbox environment is active it uses a fixed
 * sandbox host; otherwise it uses the gateway URL configured in PayConfig.
 */
package app.result;

import app.config.PayConfig;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;

public class GatewayUrls {

    /**
     * Pre-sandbox is checked first, so it wins if both environment flags are set.
     */
    public static String getGatewayUrl(Context context) {
        if (EnvUtils.isPreSandBox()) {
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }
        if (EnvUtils.isNewSanBox()) {
            return "https://mobilegw.dl.alipaydev.com/mgw.htm";
        }
        if (context == null) {
            return PayConfig.gatewayUrl;
        }
        String url = PayConfig.gatewayUrl;
        return TextUtils.isEmpty(url) ? PayConfig.gatewayUrl : url;
    }

    /**
     * Returns the configured backup URL unchanged.
     */
    public static String getBackupUrl() {
        return PayConfig.backupUrl;
    }
}
