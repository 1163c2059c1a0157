/*
 * Save-state callback for saving the draft before importing a picture. Success and failure only
 * show toasts, the failure one with the error code appended. The finish step hides the loading
 * dialog and imports the picture with the listener's stored values, whether or not saving
 * succeeded.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

class PaintActivity$SaveDraftClickListener$SaveDraftResultCallback implements PaintView.SaveStateCallback {
    final PaintActivity$SaveDraftClickListener parent;

    PaintActivity$SaveDraftClickListener$SaveDraftResultCallback(PaintActivity$SaveDraftClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onSaveSuccess() {
        ToastHelper.showMessage(ResourceHelper.getString(R.string.save_succ), ToastHelper.ToastType.SUCCESS);
    }

    @Override
    public void onSaveFinish() {
        parent.activity.dismissBaseLoadingDialog();
        parent.activity.importPicture(parent.first, parent.second, parent.third, null, parent.flag);
    }

    @Override
    public void onSaveFailed(int errorCode) {
        ToastHelper.showMessage(ResourceHelper.getString(R.string.save_failed_error_code) + errorCode, ToastHelper.ToastType.ERROR);
    }
}
