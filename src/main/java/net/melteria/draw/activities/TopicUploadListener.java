/*
 * Starts a topic video upload once a key is known. onUploaded uploads videoPath under that key and
 * hands completion to TopicUploadCompleteListener, which reads videoPath and urlPrefix from this
 * listener. Errors go to the activity's handler as message 5 with the error text.
 */
package net.melteria.draw.activities;

import android.os.Message;

import app.state.OssUploader;

/**
 * 话题视频上传监听器，处理上传状态回调
 */
class TopicUploadListener implements OssUploader.UploadListener {
    // 引用外部类实例，用于访问成员变量和方法
    final CreateDrawIdeaActivity activity;
    // 录制视频路径
    final String videoPath;
    // URL前缀
    final String urlPrefix;

    /**
     * 构造函数，初始化话题视频上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param videoPath 录制视频路径
     * @param urlPrefix URL前缀
     */
    TopicUploadListener(CreateDrawIdeaActivity activity, String videoPath, String urlPrefix) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.urlPrefix = urlPrefix;
    }

    @Override
    public void onError(String error) {
        Message message = new Message();
        message.what = 5;
        message.obj = error;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onUploaded(String key, int ossType) {
        // The key is kept by the completion listener and later joined to urlPrefix to form the
        // video URL.
        activity.uploader.uploadAsync(videoPath, key, ossType, 50, new TopicUploadCompleteListener(this, key));
    }
}
