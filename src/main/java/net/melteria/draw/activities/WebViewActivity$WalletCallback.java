/*
 * Handles the balance lookup for a wallet payment. A failure or a null wallet dismisses the
 * loading dialog and shows a fixed decrypted message. With a wallet, the helper checks the pay
 * state: 2 asks for a verification code through CodeVerifiedCallback, 1 submits the order with an
 * empty code and no helper, and any other value only dismisses the dialog.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.result.Wallet;
import net.melteria.draw.utils.ToastHelper;
import net.melteria.draw.utils.WalletPayHelper;

import app.collect.UserActions;

import app.crypto.StringCipher;

class WebViewActivity$WalletCallback implements UserActions.BalanceCallback {
    final WebViewActivity activity;
    final WalletPayHelper helper;
    final int type;
    final String orderId;

    WebViewActivity$WalletCallback(WebViewActivity webViewActivity, WalletPayHelper walletPayHelper, int type, String orderId) {
        this.activity = webViewActivity;
        this.helper = walletPayHelper;
        this.type = type;
        this.orderId = orderId;
    }

    @Override
    public void onFailure() {
        this.activity.dismissBaseLoadingDialog();
        ToastHelper.showText(StringCipher.decrypt("lv7LjM7Shv3GkunHlM34h8b8lcXYhsDEn8z8icHTiPfsgcHh"));
    }

    @Override
    public void onSuccess(Wallet wallet) {
        if (wallet != null) {
            this.helper.setWallet(wallet);
            int statusCode = this.helper.checkPayState(this.type, false, 0, false);
            if (statusCode == 2) {
                this.activity.dismissBaseLoadingDialog();
                // The loading dialog is dismissed before the code dialog appears;
                // CodeVerifiedCallback shows it again once a full code is entered.
                this.helper.showCodeDialog(this.type, true, new WebViewActivity$WalletCallback$CodeVerifiedCallback(this));
                return;
            } else if (statusCode == 1) {
                // The loading dialog stays open on this path, since nothing here dismisses it.
                this.activity.submitAndNotify(this.orderId, "", null);
                return;
            } else {
                this.activity.dismissBaseLoadingDialog();
                return;
            }
        }
        this.activity.dismissBaseLoadingDialog();
        ToastHelper.showText(StringCipher.decrypt("lv7LjM7Shv3GkunHlM34h8b8lcXYhsDEn8z8icHTiPfsgcHh"));
    }
}
