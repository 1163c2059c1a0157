package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

final class DraftUploadListener implements OssUploader.ProgressListener {
    final DraftUploadCallback callback;
    final String objectName;

    DraftUploadListener(DraftUploadCallback callback, String objectName) {
        this.callback = callback;
        this.objectName = objectName;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
    }

    @Override
    public void onError(String message) {
        callback.activity.runOnUiThread(new DraftUploadCancelOrFailRunnable(this, message));
    }

    @Override
    public void onSuccess(String url) {
        callback.activity.runOnUiThread(new DraftUploadSuccessRunnable(this));
    }
}
