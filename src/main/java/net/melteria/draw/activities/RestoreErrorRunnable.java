package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

import isFavorited.ByteCodec;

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
        ByteCodec.cleanUp();
        this.callback.activity.dismissDownloadDialog();
        if (this.callback.activity.zipDialog != null && this.callback.activity.zipDialog.isShowing()) {
            this.callback.activity.zipDialog.dismiss();
            this.callback.activity.zipDialog = null;
        }
        ToastHelper.showMessage(StringCipher.decrypt("") + this.message);
    }
}
