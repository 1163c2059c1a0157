/*
 * First step of a draft upload. When the token arrives, the draft at the manager's draftPath is
 * uploaded under the returned object key with the upload model's OSS type, and a
 * DraftUploadCallback takes over. A token error is logged and the next draft starts. The md5, URL,
 * size and extra parameter are kept only for the final notification.
 */
package net.melteria.draw.utils;

import app.state.OssUploader;

/**
 * 获取到上传凭证后，把草稿上传到 OSS
 */
class DraftTokenCallback implements OssUploader.UploadListener {
    final String md5;
    final long fileSize;
    final String fileUrl;
    final String extParam;
    final CloudUploadManager manager;

    DraftTokenCallback(CloudUploadManager manager, String md5, String fileUrl, long fileSize, String extParam) {
        this.manager = manager;
        this.md5 = md5;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.extParam = extParam;
    }

    @Override
    public void onError(String error) {
        manager.appendLog(error, true);
        manager.uploadNextDraft();
    }

    @Override
    public void onUploaded(String objectKey, int sourceType) {
        manager.ossClient.uploadAsync(manager.draftPath, objectKey, sourceType, manager.uploadModel.getOssType(), new DraftUploadCallback(this, objectKey));
    }
}
