package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

final class VideoUploadListener implements OssUploader.ProgressListener {
    final VideoUploadCallback callback;
    final String objectName;

    VideoUploadListener(VideoUploadCallback callback, String objectName) {
        this.callback = callback;
        this.objectName = objectName;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Maps this upload's progress onto the 70..75 range of the overall progress
        callback.activity.updateUploadProgress(-1, (int) (100L * currentSize * 1.0f / totalSize * 0.05) + 70);
    }

    @Override
    public void onError(String message) {
        callback.activity.runOnUiThread(new VideoUploadCancelOrFailRunnable(this, message));
    }

    @Override
    public void onSuccess(String filePath) {
        callback.activity.runOnUiThread(new VideoUploadSuccessRunnable(this));

    }
}
