package net.melteria.draw.utils;

import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * Transfer stage for one batch image: reports progress and records the result on the UI thread
 * (built from an ImageUploadTask, UploadHelper's flow).
 * 图片上传到 OSS 后的回调 (built from an ImageTokenCallback, the cloud draft manager's flow).
 */
class ImageUploadCallback implements OssUploader.ProgressListener {
    final ImageUploadTask task;
    final String key;
    final ImageTokenCallback tokenCallback;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
        this.key = null;
        this.tokenCallback = null;
    }

    ImageUploadCallback(ImageTokenCallback tokenCallback, String key) {
        this.tokenCallback = tokenCallback;
        this.key = key;
        this.task = null;
    }

    @Override
    public void onError(String error) {
        if (tokenCallback != null) {
            tokenCallback.manager.appendLog(error, true);
            tokenCallback.manager.uploadNextDraft();
            return;
        }
        task.helper.uploadImages(task.images, task.model, task.flag);
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {
        if (tokenCallback != null) {
            return;
        }
        // The progress index is currentIndex minus one because the helper has already moved on to
        // the next item.
        task.helper.updateProgress(task.helper.currentIndex - 1, (int) (progress * 100 * 1f / total));
    }

    @Override
    public void onSuccess(String callbackDataString) {
        if (tokenCallback != null) {
            tokenCallback.manager.uploadFileWithCallback(this.key, tokenCallback.sourcePath, tokenCallback.size, tokenCallback.fileUrl);
            return;
        }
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
