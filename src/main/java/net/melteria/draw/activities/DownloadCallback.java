package net.melteria.draw.activities;

import java.util.ArrayList;

import app.cloud.TransferCallback;

import okhttp3.Call;

class DownloadCallback implements TransferCallback {
    final BackupActivity activity;
    final ArrayList files;
    final long totalSize;

    DownloadCallback(BackupActivity activity, ArrayList files, long totalSize) {
        this.activity = activity;
        this.files = files;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(float percent) {
        this.activity.runOnUiThread(new SizeProgressRunnable(this, percent));
    }

    @Override
    public void onCallCreated(Call call) {
        if (this.activity.uploadCall != null && !this.activity.uploadCall.isCanceled()) {
            this.activity.uploadCall.cancel();
        }
        this.activity.uploadCall = call;
    }

    @Override
    public void onTotalSize(long bytes) {
        this.activity.runOnUiThread(new ByteProgressRunnable(this, bytes));
    }

    @Override
    public void onError(String message) {
        this.activity.runOnUiThread(new DownloadErrorRunnable(this, message));
    }

    @Override
    public void onSuccess(String path) {
        this.activity.runOnUiThread(new DownloadCompleteRunnable(this, path));
    }
}
