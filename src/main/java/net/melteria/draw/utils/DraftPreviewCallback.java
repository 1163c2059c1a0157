/*
 * Receives the transfer result for a file started by DraftUploadTask. On success it moves to the
 * UI thread and lets PreviewRouteRunnable choose the next upload step. On failure it hides loading
 * and shows the upload-failed message with the error text appended. Progress is ignored.
 */
package net.melteria.draw.utils;

import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;

class DraftPreviewCallback implements OssUploader.ProgressListener {

    final DraftUploadTask task;
    final String fileUrl;

    DraftPreviewCallback(DraftUploadTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        task.helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {

    }

    @Override
    public void onSuccess(String callbackDataString) {
        Runnable r = new PreviewRouteRunnable(this);
        // Continue on the UI thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            task.helper.activity.runOnUiThread(r);
        }
    }
}
