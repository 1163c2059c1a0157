/*
 * Tracks the OSS upload of a draft. Progress goes to the manager's progress display, and an error
 * is logged before the next draft starts. Success hands the draft title, object key and carried
 * data to notifyCloudFileReady.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 草稿上传到 OSS 后的回调
 */
class DraftUploadCallback implements OssUploader.ProgressListener {
    final String key;
    final DraftTokenCallback tokenCallback;

    DraftUploadCallback(DraftTokenCallback tokenCallback, String key) {
        this.tokenCallback = tokenCallback;
        this.key = key;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Percent of bytes sent, reported for slot currentIndex - 1. The long product becomes
        // float before dividing, so 512 of 2048 bytes gives 51200f / 2048 = 25.
        tokenCallback.manager.updateProgress(tokenCallback.manager.currentIndex - 1, (int) (currentSize * 100 * 1f / totalSize));
    }

    @Override
    public void onError(String error) {
        tokenCallback.manager.appendLog(error, true);
        tokenCallback.manager.uploadNextDraft();
    }

    @Override
    public void onSuccess(String ossKey) {
        // Passes the key captured when the token arrived, not the ossKey argument, and the
        // manager's cover size.
        tokenCallback.manager.notifyCloudFileReady(tokenCallback.manager.draftTitle,
                key,
                tokenCallback.md5,
                tokenCallback.fileUrl,
                tokenCallback.fileSize,
                tokenCallback.manager.coverWidth,
                tokenCallback.manager.coverHeight,
                tokenCallback.extParam,
                3,
                false);
    }
}
