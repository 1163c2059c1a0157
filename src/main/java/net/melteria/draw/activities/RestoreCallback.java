package net.melteria.draw.activities;

import app.util.FileCopyHelper;

class RestoreCallback implements FileCopyHelper.UnzipProgressListener {
    final BackupActivity activity;
    int lastPercent;
    final long totalSize;

    RestoreCallback(BackupActivity activity, long totalSize) {
        this.activity = activity;
        this.totalSize = totalSize;
        this.lastPercent = 0;
    }

    @Override
    public void onCancelled() {
        this.activity.runOnUiThread(new CancelRestoreRunnable(this));
    }

    @Override
    public void onProgress(long progress) {
        long downloadedSize = Math.min(progress, this.totalSize);
        downloadedSize = Math.max(downloadedSize, 0L);
        int percent = (int) (downloadedSize * 100L / this.totalSize);
        if (percent > this.lastPercent) {
            this.lastPercent = percent;
            this.activity.runOnUiThread(new RestoreProgressRunnable(this));
        }
    }

    @Override
    public void onError(String message) {
        this.activity.runOnUiThread(new RestoreErrorRunnable(this, message));
    }

    @Override
    public void onSuccess(String destPath) {
        this.activity.runOnUiThread(new RestoreSuccessRunnable(this, destPath));
    }
}
