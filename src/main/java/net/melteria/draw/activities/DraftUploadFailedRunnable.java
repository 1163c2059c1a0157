package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

final class DraftUploadFailedRunnable implements Runnable {
    final DraftUploadCallback callback;
    final String errorMessage;

    DraftUploadFailedRunnable(DraftUploadCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        callback.activity.dismissBaseLoadingDialog();
        ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + errorMessage));
    }
}
