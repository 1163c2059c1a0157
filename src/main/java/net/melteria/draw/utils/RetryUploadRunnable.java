package net.melteria.draw.utils;

/**
 * Runs on the UI thread after the archive upload succeeds, registering the uploaded file with the
 * cloud.
 */
class RetryUploadRunnable implements Runnable {
    final ModelUploadHandler handler;
    final String uploadKey;

    RetryUploadRunnable(ProgressUploadCallback callback) {
        this.handler = callback.handler;
        this.uploadKey = callback.uploadKey;
    }

    @Override
    public void run() {
        // Passes 1 and false as the fixed trailing arguments for every archive registration; the
        // handler carries the icon's key (fileName) and the archive's md5 (filePath).
        handler.manager.notifyCloudFileReady(handler.manager.brushName, handler.fileName, handler.filePath, uploadKey,
                handler.fileSize, handler.width, handler.height, handler.extension, 1, false);
    }
}
