package net.melteria.draw.activities;

import net.melteria.draw.utils.WalletPayHelper;

class PayCheckRunnable implements Runnable {
    final PayConfirmListener confirm;

    PayCheckRunnable(PayConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void run() {
        WalletPayHelper walletHelper = confirm.activity.walletHelper;
        int state = walletHelper.checkPayState(confirm.coinPrice, true, confirm.activity.payUserId, false);
        if (state == 2) {
            confirm.activity.walletHelper.showCodeDialog(confirm.coinPrice, true, new PayCodeListener(this));
        } else if (state == 1) {
            confirm.activity.payWithCode(confirm.vipId, "");
        }
    }
}
