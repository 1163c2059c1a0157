/*
 * Listener for the first stage of a draft upload. On error it posts ShowUploadFailedTask to the UI
 * thread. On onUploaded it starts the file upload through the activity's uploader, passing the
 * given object name and storage type plus the upload model's storage type.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.JSModel;

import app.state.OssUploader;

class WebViewActivity$UploadCallback implements OssUploader.UploadListener {
    final WebViewActivity activity;
    final String filePath;
    final JSModel.UploadV2Model uploadModel;
    final JSModel.UploadV2Model draftModel;
    final String draftId;
    final String fileName;

    WebViewActivity$UploadCallback(WebViewActivity webViewActivity, String filePath, JSModel.UploadV2Model uploadModel, JSModel.UploadV2Model draftModel, String draftId, String fileName) {
        this.activity = webViewActivity;
        this.filePath = filePath;
        this.uploadModel = uploadModel;
        this.draftModel = draftModel;
        this.draftId = draftId;
        this.fileName = fileName;
    }

    @Override
    public void onError(String message) {
        this.activity.runOnUiThread(new WebViewActivity$UploadCallback$ShowUploadFailedTask(this, message));
    }

    @Override
    public void onUploaded(String objectName, int ossType) {
        // The returned handle is stored in currentUpload, replacing any handle from an earlier
        // call.
        this.activity.currentUpload = this.activity.uploader.uploadAsync(this.filePath, objectName, ossType, this.uploadModel.getOssType(), new WebViewActivity$UploadCallback$OssUploadCallback(this, objectName));
    }
}
