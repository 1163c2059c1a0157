package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class ManualVerificationActivity$ImageUploadCallback$UploadListener implements OssUploader.ProgressListener {

    final ManualVerificationActivity$ImageUploadCallback callback;

    ManualVerificationActivity$ImageUploadCallback$UploadListener(ManualVerificationActivity$ImageUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {}

    @Override
    public void onError(String error) {
        this.callback.activity.uploading = false;
        this.callback.activity.dismissBaseLoadingDialog();
        ToastHelper.showTypedMessage(error, ToastHelper.ToastType.ERROR);
    }


    @Override
    public void onSuccess(String url) {
        this.callback.activity.uploadImages(callback.filePaths, callback.objectKeys, callback.index + 1
                , callback.phone, callback.code, callback.zoneCode, callback.reason);
    }
}
