/*
 * Receives the result of one cover image transfer to object storage and moves the upload queue
 * that started it on to its next step. Exactly one source is set per instance: a CoverUploadTask
 * with its remote file url, or a CoverTokenCallback with the cover's storage key. Each method
 * checks tokenCallback first and otherwise uses task. On failure the token path logs the error and
 * the task path just continues, so in both paths a failed cover is skipped and the queue carries
 * on.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.model.cloud.CloudFileModel;

/**
 * Second stage of a cover upload: reports transfer progress and records the finished file before
 * continuing the draft queue (built from a CoverUploadTask, UploadHelper's flow).
 * 封面上传到 OSS 后的回调 (built from a CoverTokenCallback, the brush upload manager's flow).
 */
class CoverUploadCallback implements OssUploader.ProgressListener {
    /**
     * Set only by the task constructor, together with fileUrl; both stay null on the token path.
     */
    final CoverUploadTask task;
    final String fileUrl;
    /**
     * Set only by the token constructor, together with tokenCallback; this key is passed on as the
     * stored cover's identifier.
     */
    final String coverKey;
    final CoverTokenCallback tokenCallback;

    CoverUploadCallback(CoverUploadTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
        this.tokenCallback = null;
        this.coverKey = null;
    }

    CoverUploadCallback(CoverTokenCallback tokenCallback, String coverKey) {
        this.tokenCallback = tokenCallback;
        this.coverKey = coverKey;
        this.task = null;
        this.fileUrl = null;
    }

    @Override
    public void onError(String error) {
        // A non-null tokenCallback selects the manager flow; the error is logged as an error entry
        // and the next image is started.
        if (tokenCallback != null) {
            tokenCallback.task.manager.appendLog(error, true);
            tokenCallback.task.manager.uploadNextImage();
            return;
        }
        // The task path drops the failed cover without recording it and resumes the draft queue
        // with the same model, list and listener.
        task.helper.uploadDrafts(task.model, task.cloudFiles, task.listener);
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {
        if (tokenCallback != null) {
            // Percent for the entry at currentIndex - 1, so currentIndex must already point past
            // the item in flight; for example, 300 of 1200 bytes gives 300 * 100 * 1f / 1200 = 25.
            tokenCallback.task.manager.updateProgress(tokenCallback.task.manager.currentIndex - 1, (int) (progress * 100 * 1f / total));
            return;
        }
        task.helper.updateProgress(task.helper.currentIndex - 1, (int) (progress * 100 * 1f / total));
    }

    @Override
    public void onSuccess(String callbackDataString) {
        if (tokenCallback != null) {
            // The token path passes the stored key and the task's md5, url, size and cover size to
            // notifyCloudFileReady, together with an empty string, 2 and false as they stand.
            tokenCallback.task.manager.notifyCloudFileReady(
                    StringCipher.decrypt("lfrQg+j3h//pkNrG"),
                    coverKey,
                    tokenCallback.task.md5,
                    tokenCallback.task.fileUrl,
                    tokenCallback.task.fileSize,
                    tokenCallback.task.coverWidth,
                    tokenCallback.task.coverHeight,
                    "",
                    2,
                    false);
            return;
        }
        // The task path builds a record of the finished cover from the remote url, the cover size
        // and the thumbnail and preview urls.
        CloudFileModel cloudFileModel = new CloudFileModel();
        cloudFileModel.setFileUrl(fileUrl);
        cloudFileModel.setCoverWidth(task.coverWidth);
        cloudFileModel.setCoverHeight(task.coverHeight);
        cloudFileModel.setThumbImageUrl(task.thumbImageUrl);
        cloudFileModel.setPreviewImageUrl(task.previewImageUrl);
        // The record is appended to helper.cloudFiles, while uploadDrafts continues with the list
        // that the task was built with.
        task.helper.cloudFiles.add(cloudFileModel);
        task.helper.uploadDrafts(task.model, task.cloudFiles, task.listener);
    }
}
