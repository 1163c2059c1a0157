/*
 * Finishes a topic video upload. On success it closes the loading dialog and asks the activity to
 * upload a thumbnail, giving it the full video URL (urlPrefix plus the key from onUploaded) and
 * the prefix alone. Errors are queued as message 5 with the error text.
 */
package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 话题视频上传完成监听器，处理话题视频上传完成后的操作
 */
class TopicUploadCompleteListener implements OssUploader.ProgressListener {
    // 引用上层上传监听器，用于访问其成员变量和方法
    final TopicUploadListener listener;
    // 视频URL
    final String videoUrl;

    /**
     * 构造函数，初始化话题视频上传完成监听器
     * @param listener 话题视频上传监听器实例
     * @param videoUrl 视频URL
     */
    TopicUploadCompleteListener(TopicUploadListener listener, String videoUrl) {
        this.listener = listener;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // 上传进度回调

    }

    @Override
    public void onError(String error) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = error;
        listener.activity.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(String objectKey) {
        listener.activity.dismissLoading();
        // Plain concatenation adds no separator: a prefix "p/" and key "k.mp4" give "p/k.mp4",
        // while a prefix without its trailing slash would run into the key.
        listener.activity.uploadVideoThumbnail(listener.videoPath, listener.urlPrefix + videoUrl, listener.urlPrefix);

    }
}
