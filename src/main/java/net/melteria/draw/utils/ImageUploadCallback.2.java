package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 图片上传到 OSS 后的回调
 */
class ImageUploadCallback implements OssUploader.ProgressListener {
    final String key;
    final ImageTokenCallback tokenCallback;

    ImageUploadCallback(ImageTokenCallback tokenCallback, String key) {
        this.tokenCallback = tokenCallback;
        this.key = key;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {

    }

    @Override
    public void onError(String error) {
        tokenCallback.manager.appendLog(error, true);
        tokenCallback.manager.uploadNextDraft();
    }

    @Override
    public void onSuccess(String key) {
        tokenCallback.manager.uploadFileWithCallback(this.key, tokenCallback.sourcePath, tokenCallback.size, tokenCallback.fileUrl);
    }
}
