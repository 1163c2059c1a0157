/*
 * Progress listener for the second upload stage, started by UploadCallback.onUploaded. Progress
 * reports are ignored. Errors post ShowUploadFailedRunnable and success posts OpenPreviewRunnable,
 * both to the UI thread. OpenPreviewRunnable passes on the object key given at construction, not
 * the url received by onSuccess.
 */
package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

class WebViewActivity$UploadCallback$OssUploadCallback implements OssUploader.ProgressListener {
    final WebViewActivity$UploadCallback uploadCallback;
    final String objectKey;

    WebViewActivity$UploadCallback$OssUploadCallback(WebViewActivity$UploadCallback uploadCallback, String objectKey) {
        this.uploadCallback = uploadCallback;
        this.objectKey = objectKey;
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long completedBytes, long totalBytes) {
    }

    @Override
    public void onError(String message) {
        this.uploadCallback.activity.runOnUiThread(new WebViewActivity$UploadCallback$OssUploadCallback$ShowUploadFailedRunnable(this, message));
    }

    @Override
    public void onSuccess(String url) {
        this.uploadCallback.activity.runOnUiThread(new WebViewActivity$UploadCallback$OssUploadCallback$OpenPreviewRunnable(this));
    }
}
