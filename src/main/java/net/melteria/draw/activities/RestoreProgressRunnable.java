package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;

import app.crypto.StringCipher;

class RestoreProgressRunnable implements Runnable {
    final RestoreCallback callback;

    RestoreProgressRunnable(RestoreCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        if (this.callback.lastPercent >= 100 && this.callback.activity.dialogTitleText != null) {
            this.callback.activity.dialogTitleText.setText(ResourceHelper.getString(R.string.baidu_clouddesk_restoreing_data));
        }

        if (this.callback.activity.downloadProgressText != null) {
            this.callback.activity.downloadProgressText.setText(this.callback.lastPercent + StringCipher.decrypt("VQ=="));
        }
        if (this.callback.activity.downloadProgressBar != null) {
            this.callback.activity.downloadProgressBar.setProgress(this.callback.lastPercent);
        }
    }
}
