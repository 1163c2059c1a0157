/*
 * Ends the second upload step that ImageUploadListener.onUploaded starts. On success it closes the
 * loading dialog and then either creates a new idea or saves a draft of the existing one, passing
 * the key from onUploaded as the image. On failure it queues message 2 with the error text on the
 * activity's handler.
 */
package net.melteria.draw.activities;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 图片上传完成监听器，处理图片上传完成后的操作
 */
class ImageUploadCompleteListener implements OssUploader.ProgressListener {
    // 引用上层上传监听器，用于访问其成员变量和方法
    final ImageUploadListener listener;
    // 图片URL
    final String imageUrl;

    /**
     * 构造函数，初始化图片上传完成监听器
     * @param listener 图片上传监听器实例
     * @param imageUrl 图片URL
     */
    ImageUploadCompleteListener(ImageUploadListener listener, String imageUrl) {
        this.listener = listener;
        // Holds the key from onUploaded; this value, not the key handed to onSuccess, is what
        // createIdea or saveDraft receives.
        this.imageUrl = imageUrl;
    }

    @Override
    public void onError(String error) {
        // 上传出错时的处理
        Message msg = new Message();
        msg.what = 2;
        msg.obj = error;
        listener.activity.handler.sendMessage(msg);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调

    }

    @Override
    public void onSuccess(String key) {
        // 关闭加载对话框
        listener.activity.dismissLoading();
        // 如果想法ID为空，则创建新的想法
        if (TextUtils.isEmpty(listener.ideaId)) {
            // 调用活动的创建想法方法
            listener.activity.createIdea(listener.title, listener.subTitle, listener.content, imageUrl, null);
        } else {
            // Message 4 is queued before saveDraft runs; the create path sends no message.
            listener.activity.handler.sendEmptyMessage(4);
            // 调用活动的保存草稿方法
            listener.activity.saveDraft(listener.ideaId, imageUrl, listener.title, listener.subTitle, listener.content);
        }
    }
}
