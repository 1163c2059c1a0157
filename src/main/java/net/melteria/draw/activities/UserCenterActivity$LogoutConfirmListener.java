package net.melteria.draw.activities;

import android.content.DialogInterface;

import app.collect.StartupDataLoader;

class UserCenterActivity$LogoutConfirmListener implements DialogInterface.OnClickListener {
    final UserCenterActivity activity;
    final int mode;

    UserCenterActivity$LogoutConfirmListener(UserCenterActivity userCenterActivity, int mode) {
        this.activity = userCenterActivity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.showLoading();
        StartupDataLoader.getInstance().loadDictionary(new UserCenterActivity$LogoutConfirmListener$ResultCallback(this));
    }
}
