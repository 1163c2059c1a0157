/*
 * Receives the transfer result for a file started by DraftSubmitTask and, on success, picks the
 * next step depending on whether the preview model has its own preview model. It calls the next
 * step on the delivering thread. A failure hides loading and shows the upload-failed message.
 */
package net.melteria.draw.utils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.crypto.StringCipher;
import app.state.OssUploader;
import net.melteria.draw.R;

class DraftSubmitCallback implements OssUploader.ProgressListener {

    final DraftSubmitTask task;
    final String fileUrl;

    DraftSubmitCallback(DraftSubmitTask task, String fileUrl) {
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
        // With a nested preview model, the preview upload runs next and receives this file's url
        // after the stored preview url.
        if (task.previewModel.getPreviewModel() != null) {
            task.helper.uploadDraftPreview(task.previewModel, task.cloudFiles, task.thumbUrl, task.previewUrl, fileUrl, task.width, task.height, task.listener);
        } else {
            // Without one, fileUrl goes in the slot that DraftFinishCallback fills with
            // previewUrl, and an empty string goes where that callback passes its own file url.
            task.helper.uploadDraftFile(task.previewModel, task.cloudFiles, task.thumbUrl, task.width, task.height, fileUrl, "", task.listener);
        }
    }
}
