/*
 * First OSS step for an image. When a token arrives, the file at localPath is uploaded under the
 * returned object key with the model's OSS type. An UploadSuccessCallback holding this callback
 * finishes the job with the fields kept here. On a token error the message is logged, a local copy
 * whose path differs from sourcePath is deleted, and the next image starts.
 */
package net.melteria.draw.utils;

import net.melteria.draw.model.JSModel;

import app.state.OssUploader;
import app.util.FileUtils2;

/**
 * 获取到上传凭证后，把图片上传到 OSS
 */
class UploadTokenCallback implements OssUploader.UploadListener {
    final JSModel.UploadV2Model uploadModel;
    final String localPath;
    final String md5;
    final String sourcePath;
    final long fileSize;
    final int coverWidth;
    final int coverHeight;
    final String extParam;
    final boolean flag;
    final CloudUploadManager manager;

    UploadTokenCallback(CloudUploadManager manager, String localPath, JSModel.UploadV2Model uploadModel, String sourcePath, String md5, long fileSize, int coverWidth, int coverHeight, String extParam, boolean flag) {
        this.manager = manager;
        this. localPath = localPath;
        this.uploadModel = uploadModel;
        this.sourcePath = sourcePath;
        this.md5 = md5;
        this.fileSize = fileSize;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.extParam = extParam;
        this.flag = flag;
    }

    @Override
    public void onError(String error) {
        manager.appendLog(error, true);
        try {
            // The try also absorbs a null sourcePath or a failed delete, so uploadNextImage below
            // is still reached.
            if (!sourcePath.equals(localPath)) {
                FileUtils2.deleteFile(localPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.uploadNextImage();
    }

    @Override
    public void onUploaded(String objectKey, int sourceType) {
        manager.ossClient.uploadAsync(localPath, objectKey, sourceType, uploadModel.getOssType(), new UploadSuccessCallback(this, objectKey));
    }
}
