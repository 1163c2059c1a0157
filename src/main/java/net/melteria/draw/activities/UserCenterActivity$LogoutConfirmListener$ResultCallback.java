package net.melteria.draw.activities;

import app.collect.CallbackHub;

import app.event.StringFlagInfo;

import app.im.LoginManager;

import org.greenrobot.eventbus.EventBus;

class UserCenterActivity$LogoutConfirmListener$ResultCallback implements CallbackHub.ResultCallback {
    final UserCenterActivity$LogoutConfirmListener logoutListener;

    UserCenterActivity$LogoutConfirmListener$ResultCallback(UserCenterActivity$LogoutConfirmListener userCenterActivity$LogoutConfirmListener) {
        this.logoutListener = userCenterActivity$LogoutConfirmListener;
    }

    @Override
    public void onFailure(String error) {
        this.logoutListener.activity.dismissLoading();
        if (!LoginManager.getInstance().isLoggedIn()) {
            EventBus.getDefault().post(new StringFlagInfo(false, null, 0));
        }
    }

    @Override
    public void onSuccess(Object result) {
        LoginManager.getInstance().login(new UserCenterActivity$LogoutConfirmListener$ResultCallback$LoginCallback(this));
    }
}
