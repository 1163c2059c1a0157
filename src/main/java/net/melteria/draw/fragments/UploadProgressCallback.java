/*
 * Watches the asynchronous upload started by ImageUploadCallback. It records byte progress per
 * file in the fragment's shared map and posts UI work: a dialog refresh on progress and
 * PostUploadRunnable on success. Errors follow the same path as ImageUploadCallback's, sending
 * message 101 unless the publish was cancelled.
 */
package net.melteria.draw.fragments;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

class UploadProgressCallback implements OssUploader.ProgressListener {

     final ImageUploadCallback imageTask;

    UploadProgressCallback(ImageUploadCallback imageTask) {
        this.imageTask = imageTask;
    }

    @Override
    public void onSuccess(String url) {
        // Success is moved onto the UI thread before the fragment continues.
        imageTask.fragment.publishActivity.runOnUiThread(new PostUploadRunnable(this));
    }

    @Override
    public void onProgress2(PutObjectRequest request, long current, long total) {
        // Storing bytes under the file path lets UploadProgressRunnable total every tracked
        // upload.
        imageTask.fragment.uploadProgressMap.put(request.getUploadFilePath(), current);
        imageTask.fragment.publishActivity.runOnUiThread(
                new UploadProgressRunnable(this)
        );
    }

    @Override
    public void onError(String err) {
        if (!imageTask.fragment.cancelled) {
            Message msg = new Message();
            msg.what = 101;
            if (!TextUtils.isEmpty(err)) {
                msg.obj = err;
            }
            imageTask.fragment.handler.sendMessage(msg);
        }
        // Cleared whether or not the error was reported.
        imageTask.fragment.publishing = false;
    }
}
