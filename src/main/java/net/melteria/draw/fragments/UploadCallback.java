/*
 * Progress listener for one image of the sequential multi-image upload begun by UploadTask.
 */
package net.melteria.draw.fragments;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.model.result.work.Picture;

import app.state.OssUploader;

class UploadCallback implements OssUploader.ProgressListener {

     final UploadTask task;

    UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onError(String err) {
        task.fragment.onPublishError(err);
    }

    @Override
    public void onSuccess(String url) {
        // Each success counts the image as finished, stores its URL on the Picture at the
        // fragment's current uploadIndex, and calls uploadImages again with the same list, which
        // chains the uploads one after another.
        task.fragment.finishedUploadCount++;
        ((Picture) task.images.get(task.fragment.uploadIndex)).setImgPath(url);
        task.fragment.uploadImages(task.images, task.retry);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long current, long total) {
        // Progress is recorded per file path before the dialog update is posted to the UI thread.
        task.fragment.uploadProgressMap.put(request.getUploadFilePath(), current);
        task.fragment.publishActivity.runOnUiThread(
                new UploadProgressUpdater(this, current, total)
        );
    }
}
