package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;
import app.crypto.StringCipher;

/**
 * 封面上传到 OSS 后的回调
 */
class CoverUploadCallback implements OssUploader.ProgressListener {
    final String coverKey;
    final CoverTokenCallback tokenCallback;

    CoverUploadCallback(CoverTokenCallback tokenCallback, String coverKey) {
        this.tokenCallback = tokenCallback;
        this.coverKey = coverKey;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Progress is a percentage for the item before currentIndex, which has already been
        // advanced. For example, 512 of 2048 bytes gives 25.
        tokenCallback.task.manager.updateProgress(tokenCallback.task.manager.currentIndex - 1, (int) (currentSize * 100 * 1f / totalSize));
    }

    @Override
    public void onError(String error) {
        tokenCallback.task.manager.appendLog(error, true);
        tokenCallback.task.manager.uploadNextImage();
    }

    @Override
    public void onSuccess(String key) {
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
    }
}
