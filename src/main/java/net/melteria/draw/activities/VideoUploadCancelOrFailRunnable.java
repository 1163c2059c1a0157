package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

final class VideoUploadCancelOrFailRunnable implements Runnable {
    final VideoUploadListener listener;
    final String errorMessage;

    VideoUploadCancelOrFailRunnable(VideoUploadListener listener, String errorMessage) {
        this.listener = listener;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        listener.callback.activity.dismissUploadDialog();
        if (errorMessage != null && errorMessage.contains(StringCipher.decrypt("")))
            ToastHelper.showRes(R.string.cancelled);
        else
            ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), errorMessage));
    }
}
