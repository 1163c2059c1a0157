package net.melteria.draw.activities;

import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.ToastHelper;


import app.crypto.StringCipher;

class RestoreErrorRunnable implements Runnable {
    final RestoreCallback callback;
    final String message;

    RestoreErrorRunnable(RestoreCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        FileHelper.deleteFolder(FileHelper.getRestoreTempPath());
        this.callback.activity.dismissDownloadDialog();
        if (this.callback.activity.zipDialog != null && this.callback.activity.zipDialog.isShowing()) {
            this.callback.activity.zipDialog.dismiss();
            this.callback.activity.zipDialog = null;
        }
        ToastHelper.showMessage(StringCipher.decrypt("") + this.message);
    }
}
