/*
 * Listener for the verification code view that WalletCallback opens when the pay state needs a
 * code. Close and empty input do nothing. A complete code reopens the loading dialog and submits
 * the order with the wallet helper and the MD5 hash of the code, not the code itself.
 */
package net.melteria.draw.activities;

import net.melteria.draw.utils.Md5Util;
import net.melteria.draw.view.VerificationCodeView;

class WebViewActivity$WalletCallback$CodeVerifiedCallback implements VerificationCodeView.CodeListener {
    final WebViewActivity$WalletCallback walletCallback;

    WebViewActivity$WalletCallback$CodeVerifiedCallback(WebViewActivity$WalletCallback walletCallback) {
        this.walletCallback = walletCallback;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onCodeEmpty() {
    }

    @Override
    public void onInputComplete(String verificationCode) {
        this.walletCallback.activity.showBaseLoadingDialog();
        this.walletCallback.activity.submitAndNotify(this.walletCallback.orderId, Md5Util.md5(verificationCode), this.walletCallback.helper);
    }
}
