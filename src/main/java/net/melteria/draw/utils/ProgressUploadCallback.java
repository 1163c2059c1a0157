/*
 * Tracks the archive upload. It turns byte progress into a percentage for the current item, and on
 * success it registers the upload on the UI thread through RetryUploadRunnable. On error it logs
 * and advances to the next upload.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

class ProgressUploadCallback implements app.state.OssUploader.ProgressListener {
    final ModelUploadHandler handler;
    final String uploadKey;

    ProgressUploadCallback(ModelUploadHandler handler, String uploadKey) {
        this.handler = handler;
        this.uploadKey = uploadKey;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Progress is reported against currentIndex - 1. For example, 512 of 2048 bytes gives
        // 51200 / 2048 = 25 percent.
        handler.manager.updateProgress(handler.manager.currentIndex - 1, (int) (currentSize * 100 * 1.0f / totalSize));
    }

    @Override
    public void onSuccess(String result) {
        handler.manager.activity.runOnUiThread(new RetryUploadRunnable(this));
    }

    @Override
    public void onError(String message) {
        handler.manager.appendLog(message, true);
        handler.manager.runUploadNextOnUi();
    }
}
