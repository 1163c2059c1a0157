/*
 * Finishes an editor video upload. On success it queues message 8, schedules InsertVideoTask on
 * the UI thread and then closes the loading dialog. On failure it queues message 5 with the error
 * text.
 */
package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 视频上传完成监听器，处理视频上传完成后的操作
 */
class VideoUploadCompleteListener implements OssUploader.ProgressListener {
    // 引用上层上传监听器，用于访问其成员变量和方法
    final VideoUploadListener listener;
    // 视频URL
    final String videoUrl;

    /**
     * 构造函数，初始化视频上传完成监听器
     * @param listener 视频上传监听器实例
     * @param videoUrl 视频URL
     */
    VideoUploadCompleteListener(VideoUploadListener listener, String videoUrl) {
        this.listener = listener;
        // The key from onUploaded; InsertVideoTask appends it to urlPrefix to build the URL
        // inserted into the editor.
        this.videoUrl = videoUrl;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调

    }

    @Override
    public void onError(String error) {
        // 创建错误消息并发送给Handler
        Message msg = new Message();
        // 错误消息类型
        msg.what = 5;
        // 错误信息
        msg.obj = error;
        listener.activity.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String objectKey) {
        // 发送上传完成消息给Handler
        listener.activity.handler.sendEmptyMessage(8);
        // 在UI线程中插入视频到编辑器
        listener.activity.runOnUiThread(new InsertVideoTask(this));
        // 关闭加载对话框
        listener.activity.dismissLoading();
    }
}
