package net.melteria.draw.view.report;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.log.Logger;

import app.state.OssUploader;

import app.crypto.StringCipher;

/**
 * Listener for the OSS upload of one image.
 */
class ReportBaseView$ImageUploadCallback$OssUploadListener implements OssUploader.ProgressListener {
    final ReportBaseView$ImageUploadCallback callback;

    ReportBaseView$ImageUploadCallback$OssUploadListener(ReportBaseView$ImageUploadCallback imageUploadCallback) {
        callback = imageUploadCallback;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long current, long total) {
    }

    @Override
    public void onSuccess(String url) {
        Logger.info(StringCipher.decrypt(""), StringCipher.decrypt("") + url);
        //图片上传成功保存url到oss
        callback.reportView.uploadedCount ++;
        callback.reportView.ossUrls.add(url);
        callback.reportView.preUploadImages(callback.list);
    }

    @Override
    public void onError(String errorMsg) {
        callback.reportView.isUploadingImgs = false;
        Message msg = new Message();
        msg.what = ReportBaseView.FLAG_UPLOAD_IMAGE_ERROR;
        msg.obj = errorMsg;
        callback.reportView.handler.sendMessage(msg);
        callback.reportView.dismissUploadDialog();
    }
}
