package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

/**
 * 保存回调的进度回调
 */
class SaveProgressCallback implements PaintView.SaveStateCallback {

    final SaveDraftCallback draftCallback;

    SaveProgressCallback(SaveDraftCallback draftCallback) {
        this.draftCallback = draftCallback;
    }

    /**
     * The numeric error code is added to the end of the localized failure message.
     */
    @Override
    public void onError(int errorCode) {
        ToastHelper.showToast(
                ResourceHelper.getString(R.string.save_failed_error_code) + errorCode,
                ToastHelper.ToastType.WARNING);
    }

    /**
     * A retry runs prepareExport again with the stored draft path.
     */
    @Override
    public void onRetry() {
        draftCallback.activity.prepareExport(false, draftCallback.path, false);
    }

    @Override
    public void onComplete() {
        draftCallback.onDone.run();
    }
}
