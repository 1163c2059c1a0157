/*
 * Reacts to the login refresh started by LoginClickListener. On success it shows a toast and calls
 * sharePicture with that listener's share type. On failure it shows an error toast and shares
 * nothing; onStart does nothing.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ToastHelper;

/**
 * 用户信息回调
 */
class LoginInfoCallback implements LoginHelper.LoginCallback {

    final LoginClickListener listener;

    LoginInfoCallback(LoginClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(LoginResult result) {
        ToastHelper.showToast(R.string.get_person_info_success, ToastHelper.ToastType.SUCCESS);
        listener.activity.sharePicture(listener.shareType);
    }

    @Override
    public void onFailed(String msg) {
        ToastHelper.showToast(R.string.get_person_info_failed, ToastHelper.ToastType.ERROR);
    }
}
