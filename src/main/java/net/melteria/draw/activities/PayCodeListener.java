package net.melteria.draw.activities;

import net.melteria.draw.view.VerificationCodeView;

class PayCodeListener implements VerificationCodeView.CodeListener {
    final PayCheckRunnable checkRunnable;

    PayCodeListener(PayCheckRunnable checkRunnable) {
	this.checkRunnable = checkRunnable;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onInputComplete(String password) {
	PayConfirmListener confirm = checkRunnable.confirm;
	confirm.activity.payWithCode(confirm.vipId, password);
    }

    @Override
    public void onCodeEmpty() {
    }
}
