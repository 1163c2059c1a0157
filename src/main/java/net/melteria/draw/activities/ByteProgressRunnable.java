package net.melteria.draw.activities;

import app.log.Logger;

import app.crypto.StringCipher;

class ByteProgressRunnable implements Runnable {
    final DownloadCallback callback;
    final long bytes;

    ByteProgressRunnable(DownloadCallback callback, long bytes) {
        this.callback = callback;
        this.bytes = bytes;
    }
    @Override
    public void run() {
        // -1 stands for the full size
        long downloadedSize = this.bytes == -1L ? this.callback.totalSize : this.bytes;
        downloadedSize = Math.min(downloadedSize, this.callback.totalSize);
        downloadedSize = Math.max(downloadedSize, 0L);
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt("") + this.bytes + StringCipher.decrypt("") + downloadedSize + StringCipher.decrypt("") + (downloadedSize - this.bytes));
        int percent = (int) (downloadedSize * 100L / this.callback.totalSize);
        percent = Math.min(percent, 100);
        percent = Math.max(percent, 0);
        if (this.callback.activity.downloadProgressText != null) {
            this.callback.activity.downloadProgressText.setText(percent + StringCipher.decrypt(""));
        }
        if (this.callback.activity.downloadProgressBar != null) {
            this.callback.activity.downloadProgressBar.setProgress(percent);
        }
    }
}
