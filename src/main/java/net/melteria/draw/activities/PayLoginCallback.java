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
    public void onLoginStart() {
	confirm.activity.setPaying();
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
	runnable.run();
    }

    @Override
    public void onLoginFailed(String error) {
	confirm.activity.resetPayButton();
    }
}
