package net.melteria.draw.activities;

import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;

class PayLoginCallback implements LoginHelper.LoginCallback {
    final PayConfirmListener confirm;
    final Runnable runnable;

    PayLoginCallback(PayConfirmListener confirm, Runnable runnable) {
	this.confirm = confirm;
	this.runnable = runnable;
    }

    @Override
    public void onStart() {
	confirm.activity.setPaying();
    }

    @Override
    public void onSuccess(LoginResult result) {
	runnable.run();
    }

    @Override
    public void onFailed(String error) {
	confirm.activity.resetPayButton();
    }
}
