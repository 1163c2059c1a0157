/*
 * Second step of the cover upload. When a token arrives, the compressed cover at compressedPath[0]
 * is uploaded under the returned object key with the OSS type of the upload model's cover model. A
 * token error is logged, and the manager moves to the next image.
 */
package net.melteria.draw.utils;

import net.melteria.draw.model.JSModel;

import app.state.OssUploader;

/**
 * 获取到上传凭证后，把压缩后的封面上传到 OSS
 */
class CoverTokenCallback implements OssUploader.UploadListener {
    final CoverCompressTask task;

    CoverTokenCallback(CoverCompressTask task) {
        this.task = task;
    }

    @Override
    public void onError(String error) {
        task.manager.appendLog(error, true);
        task.manager.uploadNextImage();
    }

    @Override
    public void onUploaded(String objectKey, int sourceType) {
        JSModel.UploadV2Model coverUploadModel = task.manager.uploadModel.getCoverModel();
        task.manager.ossClient.uploadAsync(task.compressedPath[0], objectKey, sourceType, coverUploadModel.getOssType(), new CoverUploadCallback(this, objectKey));
    }
}
