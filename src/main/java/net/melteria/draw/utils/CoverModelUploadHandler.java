/*
 * After an upload key and bucket are granted for a cover, this starts the async OSS upload of the
 * task's file with the cover model's OSS type, and ResultOSSCallback handles the outcome. If the
 * key request fails, it logs the error, deletes the local file and moves on to the next upload.
 */
package net.melteria.draw.utils;

import app.util.FileUtils2;

import net.melteria.draw.model.JSModel;

class CoverModelUploadHandler implements app.state.OssUploader.UploadListener {
    final CoverUploadTask task;
    final JSModel.UploadV2Model coverModel;

    CoverModelUploadHandler(CoverUploadTask task, JSModel.UploadV2Model coverModel) {
        this.task = task;
        this.coverModel = coverModel;
    }

    @Override
    public void onUploaded(String uploadKey, int bucketType) {
        task.manager.ossClient.uploadAsync(task.filePath, uploadKey, bucketType, coverModel.getOssType(), new ResultOSSCallback(this, uploadKey));
    }

    @Override
    public void onError(String message) {
        task.manager.appendLog(message, true);
        // The local file is removed even though it was never uploaded.
        try {
            FileUtils2.deleteFile(task.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.manager.runUploadNextOnUi();
    }
}
