package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

final class VideoUploadFailedRunnable implements Runnable {
    final VideoUploadCallback callback;
    final String errorMessage;

    VideoUploadFailedRunnable(VideoUploadCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        callback.activity.dismissUploadDialog();
        ToastHelper.showText(String.format(ResourceHelper.getString(R.string.upload_draft_failed), errorMessage));
    }
}
