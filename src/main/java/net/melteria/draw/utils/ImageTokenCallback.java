/*
 * Uploads an image once a token arrives. The file at localPath goes up under the returned object
 * key with this model's OSS type, and an ImageUploadCallback holding this callback and the key
 * receives the result. A token error is logged, and the manager continues with uploadNextDraft.
 * sourcePath, size and fileUrl stay on this object for the upload callback to reach.
 */
package net.melteria.draw.utils;

import net.melteria.draw.model.JSModel;

import app.state.OssUploader;

/**
 * 获取到上传凭证后，把图片上传到 OSS
 */
class ImageTokenCallback implements OssUploader.UploadListener {
    final JSModel.UploadV2Model uploadModel;
    final String localPath;
    final long size;
    final String fileUrl;
    final String sourcePath;
    final CloudUploadManager manager;

    ImageTokenCallback(CloudUploadManager manager, String localPath, JSModel.UploadV2Model uploadModel, String sourcePath, long size, String fileUrl) {
        this.manager = manager;
        this.localPath = localPath;
        this.uploadModel = uploadModel;
        this.sourcePath = sourcePath;
        this.size = size;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        manager.appendLog(error, true);
        manager.uploadNextDraft();
    }

    @Override
    public void onUploaded(String objectKey, int sourceType) {
        manager.ossClient.uploadAsync(localPath, objectKey, sourceType, uploadModel.getOssType(), new ImageUploadCallback(this, objectKey));
    }
}
