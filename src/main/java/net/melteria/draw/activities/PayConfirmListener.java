package net.melteria.draw.activities;

import android.content.DialogInterface;

import net.melteria.draw.utils.LoginHelper;

class PayConfirmListener implements DialogInterface.OnClickListener {
    final MemberPayActivity activity;
    final int coinPrice;
    final int vipId;

    PayConfirmListener(MemberPayActivity activity, int coinPrice, int vipId) {
        this.activity = activity;
	this.coinPrice = coinPrice;
	this.vipId = vipId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Runnable runnable = new PayCheckRunnable(this);
        if (activity.walletHelper.isLoggedIn()) {
            runnable.run();
        } else {
            new LoginHelper().refreshLogin(new PayLoginCallback(this, runnable));
        }
    }
}
