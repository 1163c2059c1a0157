package net.melteria.draw.activities;

import java.util.List;

import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

class ManualVerificationActivity$ImageUploadCallback implements OssUploader.UploadListener{
    final ManualVerificationActivity activity;
    final List objectKeys;
    final int index;
    final String filePath;
    final List filePaths;
    final String phone;
    final String code;
    final String zoneCode;
    final String reason;

    ManualVerificationActivity$ImageUploadCallback(ManualVerificationActivity activity, List objectKeys, int index, String filePath, List filePaths, String phone, String code, String zoneCode, String reason) {
        this.activity = activity;
        this.objectKeys = objectKeys;
        this.index = index;
        this.filePath = filePath;
        this.filePaths = filePaths;
        this.phone = phone;
        this.code = code;
        this.zoneCode = zoneCode;
        this.reason = reason;
    }

    @Override
    public void onError(String error) {
        this.activity.uploading = false;
        this.activity.dismissBaseLoadingDialog();
        ToastHelper.showTypedMessage(error, ToastHelper.ToastType.ERROR);
    }


    @Override
    public void onUploaded(String objectKey, int uploadIndex) {
        this.objectKeys.set(this.index, objectKey);
        this.activity.uploader.uploadAsync(this.filePath, objectKey, uploadIndex, 51, new ManualVerificationActivity$ImageUploadCallback$UploadListener(this));
    }
}
