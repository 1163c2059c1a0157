package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

final class DraftUploadCancelOrFailRunnable implements Runnable {
    final DraftUploadListener listener;
    final String errorMessage;

    DraftUploadCancelOrFailRunnable(DraftUploadListener listener, String errorMessage) {
        this.listener = listener;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        listener.callback.activity.dismissBaseLoadingDialog();
        if (errorMessage != null && errorMessage.contains(StringCipher.decrypt("")))
            ToastHelper.showRes(R.string.cancelled);
        else
            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), errorMessage));
    }
}
