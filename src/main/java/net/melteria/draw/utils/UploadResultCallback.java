/*
 * Final listener for a cover upload. On success or failure alike, the task's local file is
 * deleted. Success then passes the upload key with the task's name, size, dimensions and extension
 * to manager.uploadExportedImage, while failure logs and moves on to the next upload.
 */
package net.melteria.draw.utils;

import app.util.FileUtils2;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

class ResultOSSCallback implements app.state.OssUploader.ProgressListener {
    final CoverUploadTask task;
    final String uploadKey;

    /**
     * Only the handler's task is kept, because the cover model is no longer needed once the
     * transfer has started.
     */
    ResultOSSCallback(CoverModelUploadHandler handler, String uploadKey) {
        this.task = handler.task;
        this.uploadKey = uploadKey;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Progress of the cover upload is not reported.
    }

    @Override
    public void onSuccess(String result) {
        // A delete error is only printed, so the upload is still registered.
        try {
            FileUtils2.deleteFile(task.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.manager.uploadExportedImage(uploadKey, task.fileName, task.fileSize, task.width, task.height, task.extension);
    }

    @Override
    public void onError(String message) {
        task.manager.appendLog(message, true);
        try {
            FileUtils2.deleteFile(task.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.manager.runUploadNextOnUi();
    }
}
