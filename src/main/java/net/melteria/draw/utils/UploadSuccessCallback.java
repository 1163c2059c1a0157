/*
 * Final OSS step for an image. On both success and error, the local upload file is deleted when
 * its path differs from the source path. Success then calls prepareImageForUpload with the source
 * path, object key and carried data, while an error is logged and the next image starts. Upload
 * progress is not reported.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;
import app.util.FileUtils2;

/**
 * 图片上传到 OSS 后的回调：删除临时文件并继续处理
 */
class UploadSuccessCallback implements OssUploader.ProgressListener {
    final UploadTokenCallback tokenCallback;
    final String objectKey;

    UploadSuccessCallback(UploadTokenCallback tokenCallback, String objectKey) {
        this.tokenCallback = tokenCallback;
        this.objectKey = objectKey;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {

    }

    @Override
    public void onError(String error) {
        tokenCallback.manager.appendLog(error, true);
        try {
            // The source path itself is left alone. A null sourcePath makes equals throw, and the
            // catch absorbs that so the queue still advances.
            if (!tokenCallback.sourcePath.equals(tokenCallback.localPath)) {
                FileUtils2.deleteFile(tokenCallback.localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tokenCallback.manager.uploadNextImage();
    }

    @Override
    public void onSuccess(String key) {
        try {
            if (!tokenCallback.sourcePath.equals(tokenCallback.localPath)) {
                FileUtils2.deleteFile(tokenCallback.localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The object key passed is the one from the token step, not the key argument.
        tokenCallback.manager.prepareImageForUpload(tokenCallback.sourcePath, objectKey, tokenCallback.md5,
                tokenCallback.fileSize, tokenCallback.coverWidth, tokenCallback.coverHeight, tokenCallback.extParam, tokenCallback.flag);
    }
}
