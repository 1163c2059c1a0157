package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 封面上传完成监听器，处理封面上传完成后的操作
 */
class CoverUploadCompleteListener implements OssUploader.ProgressListener {
    // 封面上传监听器实例
    final CoverUploadListener listener;
    // 封面URL
    final String coverUrl;

    /**
     * 构造函数，初始化封面上传完成监听器
     * @param listener 封面上传监听器实例
     * @param url 封面URL
     */
    CoverUploadCompleteListener(CoverUploadListener listener, String url) {
        this.listener = listener;
        this.coverUrl = url;
    }

    /**
     * This uses what 1, the same as the first stage, so the handler cannot tell which stage
     * failed.
     */
    @Override
    public void onError(String error) {
        // 创建错误消息并发送给Handler
        Message msg = new Message();
        // 错误消息类型
        msg.what = 1;
        // 错误信息
        msg.obj = error;
        listener.activity.handler.sendMessage(msg);
    }

    /**
     * Message 3 is queued before updateIdea runs. The cover passed on is the key from onUploaded,
     * not the string objectKey given here.
     */
    @Override
    public void onSuccess(String objectKey) {
        // 发送上传完成消息给Handler
        listener.activity.handler.sendEmptyMessage(3);
        // 调用更新想法方法，传入标题、副标题、正文、标签和封面URL
        listener.activity.updateIdea(listener.title, listener.subTitle, listener.content, listener.tags, coverUrl);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调
    }
}
