package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;
import net.melteria.draw.model.cloud.CloudFileModel;

/**
 * Second stage of a cover upload: reports transfer progress and records the finished file before
 * continuing the draft queue.
 */
class CoverUploadCallback implements OssUploader.ProgressListener {

    final CoverUploadTask task;
    final String fileUrl;

    CoverUploadCallback(CoverUploadTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        task.helper.uploadDrafts(task.model, task.cloudFiles, task.listener);
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {
        // currentIndex has already been advanced past this item, hence the minus one. For example,
        // 512 of 1024 bytes gives 50 percent; a total of zero would divide by zero.
        task.helper.updateProgress(task.helper.currentIndex - 1, (int) (progress * 100 * 1f / total));
    }

    @Override
    public void onSuccess(String callbackDataString) {
        CloudFileModel cloudFileModel = new CloudFileModel();
        cloudFileModel.setFileUrl(fileUrl);
        cloudFileModel.setCoverWidth(task.coverWidth);
        cloudFileModel.setCoverHeight(task.coverHeight);
        cloudFileModel.setThumbImageUrl(task.thumbImageUrl);
        cloudFileModel.setPreviewImageUrl(task.previewImageUrl);
        // The entry is added to the helper's own list, not to task.cloudFiles; both are passed on
        // when the queue continues.
        task.helper.cloudFiles.add(cloudFileModel);
        task.helper.uploadDrafts(task.model, task.cloudFiles, task.listener);
    }
}
