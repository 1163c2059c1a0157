package net.melteria.draw.activities;

import net.melteria.draw.model.JSModel;

import app.state.OssUploader;

final class DraftUploadCallback implements OssUploader.UploadListener {
    final WebViewActivity activity;
    final String filePath;
    final JSModel.UploadV2Model uploadModel;
    final JSModel.UploadV2Model draftModel;
    final String draftName;
    final String draftExtra;

    DraftUploadCallback(
            WebViewActivity activity,
            String filePath,
            JSModel.UploadV2Model uploadModel,
            JSModel.UploadV2Model draftModel,
            String draftName,
            String draftExtra) {
        this.activity = activity;
        this.filePath = filePath;
        this.uploadModel = uploadModel;
        this.draftModel = draftModel;
        this.draftName = draftName;
        this.draftExtra = draftExtra;
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new DraftUploadFailedRunnable(this, message));
    }

    @Override
    public void onUploaded(String url, int type) {
        activity.currentUpload = activity.uploader.uploadAsync(
                filePath,
                url,
                type,
                uploadModel.getOssType(),
                new DraftUploadListener(this, url));
    }
}
