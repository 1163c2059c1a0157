package net.melteria.draw.activities;

import app.im.LoginManager;

class UserCenterActivity$LogoutConfirmListener$ResultCallback$LoginCallback implements LoginManager.LoginCallback {
    final UserCenterActivity$LogoutConfirmListener$ResultCallback resultCallback;

    UserCenterActivity$LogoutConfirmListener$ResultCallback$LoginCallback(UserCenterActivity$LogoutConfirmListener$ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onLoginSuccess() {
        this.resultCallback.logoutListener.activity.dismissLoading();
        if (this.resultCallback.logoutListener.mode == 0) {
            this.resultCallback.logoutListener.activity.startImChat(1);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        this.resultCallback.logoutListener.activity.dismissLoading();
    }

    @Override
    public void onStart() {
    }
}
