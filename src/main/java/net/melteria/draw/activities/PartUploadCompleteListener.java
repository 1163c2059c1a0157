/*
 * Finishes the upload that PartUploadListener.onUploaded starts. On success it queues message 3 on
 * the activity's handler and then calls createIdea with the title, subtitle, content and tags kept
 * on PartUploadListener, plus the key from onUploaded. On failure it queues message 1 with the
 * error text.
 */
package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 图片部分上传完成监听器，处理上传完成后的操作
 */
class PartUploadCompleteListener implements OssUploader.ProgressListener {
    // 上层上传监听器实例
    final PartUploadListener listener;
    // 上传后的URL
    final String partUrl;

    /**
     * 构造函数，初始化上传完成监听器
     * @param listener 上传监听器实例
     * @param url 上传后的URL
     */
    PartUploadCompleteListener(PartUploadListener listener, String url) {
        this.listener = listener;
        // The key from onUploaded; onSuccess passes this value rather than its own objectKey
        // argument.
        this.partUrl = url;
    }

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

    @Override
    public void onSuccess(String objectKey) {
        // 发送上传完成消息给Handler
        listener.activity.handler.sendEmptyMessage(3);
        // 调用创建想法方法，传入标题、副标题、正文、标签和URL
        listener.activity.createIdea(listener.title, listener.subTitle, listener.content, listener.tags, partUrl);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调
    }
}
