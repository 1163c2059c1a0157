package net.melteria.draw.activities;

import net.melteria.draw.model.JSModel;
import net.melteria.draw.utils.ToastHelper;

import app.util.FileUtils2;

import app.state.OssUploader;

import app.crypto.StringCipher;

final class CommodityShareUploadCallback implements OssUploader.UploadListener {
    final WebViewActivity activity;
    final String filePath;
    final JSModel.CommodityShare share;

    CommodityShareUploadCallback(WebViewActivity activity, String filePath, JSModel.CommodityShare share) {
        this.activity = activity;
        this.filePath = filePath;
        this.share = share;
    }

    @Override
    public void onError(String message) {
        activity.dismissBaseLoadingDialog();
        ToastHelper.showText(StringCipher.decrypt("") + message);
        FileUtils2.deleteFile(filePath);
    }

    @Override
    public void onUploaded(String url, int type) {
        activity.uploader.uploadAsync(
                filePath,
                url,
                type,
                52, new CommodityShareUploadListener(this, url));
    }
}
