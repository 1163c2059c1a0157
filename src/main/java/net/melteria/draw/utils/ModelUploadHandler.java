/*
 * Carries one brush archive's metadata. Once the upload key and bucket arrive, it starts the async
 * OSS upload of manager.zipPath using the upload model's OSS type, and ProgressUploadCallback
 * follows the transfer. A failed key request is logged, and the manager moves on.
 */
package net.melteria.draw.utils;

class ModelUploadHandler implements app.state.OssUploader.UploadListener {
    final CloudUploadManager manager;
    final String filePath;
    final String fileName;
    final long fileSize;
    final int width;
    final int height;
    final String extension;

    ModelUploadHandler(CloudUploadManager manager, String filePath, String fileName, long fileSize, int width, int height,
            String extension) {
        this.manager = manager;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
        this.extension = extension;
    }

    @Override
    public void onUploaded(String uploadKey, int bucketType) {
        // The zip is uploaded, not filePath. This handler's fields travel on unchanged to the
        // final registration.
        manager.ossClient.uploadAsync(manager.zipPath, uploadKey, bucketType, manager.uploadModel.getOssType(), new ProgressUploadCallback(this, uploadKey));
    }

    @Override
    public void onError(String message) {
        manager.appendLog(message, true);
        manager.runUploadNextOnUi();
    }
}
