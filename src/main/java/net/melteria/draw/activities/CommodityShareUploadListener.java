package net.melteria.draw.activities;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.utils.ToastHelper;

import app.util.FileUtils2;

import app.state.OssUploader;

import app.crypto.StringCipher;

final class CommodityShareUploadListener implements OssUploader.ProgressListener {
    final CommodityShareUploadCallback callback;
    final String objectName;

    CommodityShareUploadListener(CommodityShareUploadCallback callback, String objectName) {
        this.callback = callback;
        this.objectName = objectName;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
    }

    @Override
    public void onError(String message) {
        callback.activity.dismissBaseLoadingDialog();
        ToastHelper.showText(StringCipher.decrypt("") + message);
        FileUtils2.deleteFile(callback.filePath);
    }

    @Override
    public void onSuccess(String url) {
        callback.activity.prepareShareImage(objectName, callback.share);
    }
}
