/*
 * Reports the progress of a draft save to the SaveDraftCallback that started it. A failure shows a
 * warning toast with the error code appended, and a finished save runs that callback's afterSave
 * task.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

/**
 * 保存回调的进度回调
 */
class SaveProgressCallback implements PaintView.SaveStateCallback {

    final PaintActivity$SaveDraftCallback draftCallback;

    SaveProgressCallback(PaintActivity$SaveDraftCallback draftCallback) {
        this.draftCallback = draftCallback;
    }

    @Override
    public void onSaveFailed(int errorCode) {
        // The error code is appended directly after the localized message; for example, code 5
        // gives the message followed by 5.
        ToastHelper.showToast(
                ResourceHelper.getString(R.string.save_failed_error_code) + errorCode,
                ToastHelper.ToastType.WARNING);
    }

    /**
     * A retry runs the draft save again with the stored draft path.
     */
    public void onRetry() {
        draftCallback.onSuccess(draftCallback.text);
    }

    @Override
    public void onSaveFinish() {
        draftCallback.afterSave.run();
    }
}
