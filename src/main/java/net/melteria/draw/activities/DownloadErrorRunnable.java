package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

class DownloadErrorRunnable implements Runnable {
    final DownloadCallback callback;
    final String message;

    DownloadErrorRunnable(DownloadCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }
    @Override
    public void run() {
        this.callback.activity.dismissDownloadDialog();
        ToastHelper.showMessage(this.message);
    }
}
