package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 举报上传完成监听器，处理图片上传完成后的操作
 */
class ReportUploadCompleteListener implements OssUploader.ProgressListener {
    // 引用上层上传监听器，用于访问其成员变量和方法
    final ReportUploadListener listener;
    // 图片URL
    final String reportUrl;

    /**
     * 构造函数，初始化图片上传完成监听器
     * @param listener 图片上传监听器实例
     * @param reportUrl 图片URL
     */
    ReportUploadCompleteListener(ReportUploadListener listener, String reportUrl) {
        this.listener = listener;
        this.reportUrl = reportUrl;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调
    }

    @Override
    public void onError(String error) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = error;
        listener.activity.handler.sendMessage(msg);

    }

    /**
     * Loading is dismissed before submitWithDraft. reportUrl is the key from onUploaded, not the
     * string objectKey given here.
     */
    @Override
    public void onSuccess(String objectKey) {
        listener.activity.dismissLoading();
        listener.activity.submitWithDraft(listener.ideaId, listener.title, listener.subTitle, reportUrl);
    }
}
