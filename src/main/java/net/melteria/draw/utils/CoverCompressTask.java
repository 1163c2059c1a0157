/*
 * Starts the cover upload for one item: run() asks the manager's OSS client for an upload token
 * with the manager's upload model and the keepOriginal choice, and hands over a
 * CoverTokenCallback. The other fields are only carried along so the token and upload callbacks
 * can read them later.
 */
package net.melteria.draw.utils;

/**
 * 上传封面
 */
class CoverCompressTask implements Runnable {
    final CloudUploadManager manager;
    final String coverPath;
    final boolean keepOriginal;
    /**
     * One-element holder for the compressed cover path; CoverTokenCallback reads index 0 when the
     * token arrives.
     */
    final String[] compressedPath;
    final String md5;
    final String fileUrl;
    final long fileSize;
    final int coverWidth;
    final int coverHeight;

    CoverCompressTask(CloudUploadManager manager, String coverPath, boolean keepOriginal, String[] compressedPath, String md5, String fileUrl, long fileSize, int coverWidth, int coverHeight) {
        this.manager = manager;
        this.coverPath = coverPath;
        this.keepOriginal = keepOriginal;
        this.compressedPath = compressedPath;
        this.md5 = md5;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    @Override
    public void run() {
        manager.ossClient.uploadV2(manager.uploadModel, coverPath, keepOriginal, new CoverTokenCallback(this));
    }
}
