/*
 * Result callback for the login refresh started before publishing. Success shows a toast and
 * publishes with the type stored on the click listener. Failure only shows an error toast and
 * cancel does nothing, so publishing happens only after a successful refresh.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.utils.LoginHelper;
import net.melteria.draw.utils.ToastHelper;

class PaintActivity$LoginBeforeClickListener$LoginInfoCallback implements LoginHelper.LoginCallback {
    final PaintActivity$LoginBeforeClickListener parent;

    PaintActivity$LoginBeforeClickListener$LoginInfoCallback(PaintActivity$LoginBeforeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        ToastHelper.showMessageRes(R.string.get_person_info_success, ToastHelper.ToastType.NORMAL);
        parent.activity.publishPicture(this.parent.type);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailed(String errorMsg) {
        ToastHelper.showMessageRes(R.string.get_person_info_failed, ToastHelper.ToastType.ERROR);
    }
}
