package net.melteria.draw.common;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * Uploads album covers and imported pages to file storage under a given key.
 */
public class AlbumUploader {

    public interface UploadListener {
        void onSuccess(String url);

        void onFailure(String error);

        void onProgress(PutObjectRequest request, long currentSize, long totalSize);
    }

    public static class UploadTask {
        public com.alibaba.sdk.android.oss.internal.OSSAsyncTask task;
    }

    private final OssUploader uploader = new OssUploader(0);

    /** Starts the upload of the local file; null when it cannot start (listener already told). */
    public UploadTask upload(String path, final String objectKey, final UploadListener listener) {
        OssUploader.UploadTask started = uploader.uploadAsync(path, objectKey, 0, 0, new OssUploader.ProgressListener() {
            @Override
            public void onSuccess(String key) {
                listener.onSuccess(key);
            }

            @Override
            public void onError(String message) {
                listener.onFailure(message);
            }

            @Override
            public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                listener.onProgress(request, currentSize, totalSize);
            }
        });
        if (started == null) {
            return null;
        }
        UploadTask task = new UploadTask();
        task.task = started.task;
        return task;
    }
}
