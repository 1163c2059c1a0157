/*
 * Receives the transfer result for a file started by DraftFinishTask. On success it calls
 * uploadDraftFile with the task's preview model, file list, thumbnail url, size and preview url,
 * plus this file's url, on whatever thread delivered the callback. On failure it hides loading and
 * shows the upload-failed message.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;

class DraftFinishCallback implements OssUploader.ProgressListener {

    final DraftFinishTask task;
    final String fileUrl;

    DraftFinishCallback(DraftFinishTask task, String fileUrl) {
        this.task = task;
        this.fileUrl = fileUrl;
    }

    @Override
    public void onError(String error) {
        task.helper.dismissLoading();
        ToastHelper.showMessage(String.format(ResourceHelper.getString(R.string.upload_draft_failed), StringCipher.decrypt("n93i") + error));
    }

    @Override
    public void onProgress2(PutObjectRequest putObjectRequest, long progress, long total) {

    }

    @Override
    public void onSuccess(String callbackDataString) {
        task.helper.uploadDraftFile(task.previewModel, task.cloudFiles, task.thumbUrl, task.width, task.height, task.previewUrl, fileUrl, task.listener);
    }
}
