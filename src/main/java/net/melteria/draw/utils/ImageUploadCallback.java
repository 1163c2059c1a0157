package net.melteria.draw.utils;

import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * Transfer stage for one batch image: reports progress and records the result on the UI thread.
 */
class ImageUploadCallback implements OssUploader.ProgressListener {

    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onError(String error) {
        task.helper.uploadImages(task.images, task.model, task.flag);
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {
        // The progress index is currentIndex minus one because the helper has already moved on to
        // the next item.
        task.helper.updateProgress(task.helper.currentIndex - 1, (int) (progress * 100 * 1f / total));
    }

    @Override
    public void onSuccess(String callbackDataString) {
        // The callback data string is what gets recorded as the image url.
        Runnable r = new ImageInfoRunnable(this, callbackDataString);
        // Continue on the UI thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            task.helper.activity.runOnUiThread(r);
        }
    }
}
