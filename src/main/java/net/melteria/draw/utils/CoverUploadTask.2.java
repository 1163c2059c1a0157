package net.melteria.draw.utils;

import net.melteria.draw.model.JSModel;

/**
 * Starts a cover upload for one file; nothing happens if the manager is no longer active.
 */
class CoverUploadTask implements Runnable {
    final BrushUploadManager manager;
    final String filePath;
    final String fileName;
    final long fileSize;
    final int width;
    final int height;
    final String extension;

    CoverUploadTask(BrushUploadManager manager, String filePath, String fileName, long fileSize, int width, int height,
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
    public void run() {
        // Returning here leaves the temporary file in place and does not advance the queue.
        if (!manager.active) return;
        JSModel.UploadV2Model coverModel = manager.uploadModel.getCoverModel();
        // The cover model is read at run time, so it reflects the manager's state then, not at
        // construction.
        manager.ossClient.uploadV2(coverModel, "", false, new CoverModelUploadHandler(this, coverModel));
    }
}
