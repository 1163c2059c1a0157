/*
 * Transfer stage for one brush file: it reports progress against the current queue slot, records
 * the finished file's url, and continues the brush queue through uploadBrushes. On failure it
 * continues the queue as well, without recording anything, so a failed brush is skipped.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;
import net.melteria.draw.model.cloud.CloudFileModel;

class FileUploadCallback implements OssUploader.ProgressListener {

    final FileUploadTask task;
    final String fileUrl;

    FileUploadCallback(FileUploadTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        task.helper.uploadBrushes(task.model, task.cloudFiles);
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {
        // Slot currentIndex - 1 is the item in flight; for example, 50 of 200 bytes gives 50 * 100
        // * 1f / 200 = 25 percent.
        task.helper.updateProgress(task.helper.currentIndex - 1, (int) (progress * 100 * 1f / total));
    }

    @Override
    public void onSuccess(String callbackDataString) {
        CloudFileModel cloudFileModel = new CloudFileModel();
        cloudFileModel.setFileUrl(fileUrl);
        // Only the file url is set on the record; it goes to helper.cloudFiles, while
        // uploadBrushes receives the task's list.
        task.helper.cloudFiles.add(cloudFileModel);
        task.helper.uploadBrushes(task.model, task.cloudFiles);
    }
}
