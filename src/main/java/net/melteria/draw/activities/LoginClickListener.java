/*
 * On click, refreshes the login and, through a LoginInfoCallback, shares the picture with the
 * stored share type once the user info has been fetched.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.utils.LoginHelper;

/**
 * 登录监听
 */
class LoginClickListener implements View.OnClickListener {

    final PaintActivity activity;
    final int shareType;

    LoginClickListener(PaintActivity activity, int shareType) {
        this.activity = activity;
        this.shareType = shareType;
    }

    @Override
    public void onClick(View v) {
        LoginHelper.getInstance().refreshLogin(new LoginInfoCallback(this));
    }
}
