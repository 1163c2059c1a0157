/*
 * Serves two flows, chosen by constructor. The activity form uploads filePath under the key that
 * onUploaded receives and hands completion to VideoUploadCompleteListener, which then inserts the
 * video into the editor. The callback form, with an objectName, reports progress and success to
 * callback.activity on the UI thread. Each constructor nulls the other flow's fields, so
 * onUploaded reads only activity, while onProgress2 and onSuccess read only callback.
 */
package net.melteria.draw.activities;

import android.graphics.Bitmap;
import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import app.state.OssUploader;

/**
 * 视频上传监听器，处理上传状态回调
 */
class VideoUploadListener implements OssUploader.UploadListener, OssUploader.ProgressListener {
    // 引用外部类实例，用于访问成员变量和方法
    final CreateDrawIdeaActivity activity;
    // 文件路径
    final String filePath;
    // 视频缩略图
    final Bitmap thumbnail;
    // 录制视频路径
    final String videoPath;
    // URL前缀
    final String urlPrefix;
    // WebViewActivity 的视频上传回调及对象名；为空时属于 CreateDrawIdeaActivity
    final VideoUploadCallback callback;
    final String objectName;

    /**
     * 构造函数，初始化视频上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param filePath 文件路径
     * @param bitmap 视频缩略图
     * @param videoPath 录制视频路径
     * @param urlPrefix URL前缀
     */
    VideoUploadListener(CreateDrawIdeaActivity activity, String filePath, Bitmap bitmap, String videoPath, String urlPrefix) {
        this.activity = activity;
        this.filePath = filePath;
        this.thumbnail = bitmap;
        this.videoPath = videoPath;
        this.urlPrefix = urlPrefix;
        this.callback = null;
        // A null callback is what sends onError down the handler branch for the editor flow.
        this.objectName = null;
    }

    VideoUploadListener(VideoUploadCallback callback, String objectName) {
        this.callback = callback;
        this.objectName = objectName;
        this.activity = null;
        this.filePath = null;
        this.thumbnail = null;
        this.videoPath = null;
        this.urlPrefix = null;
    }

    @Override
    public void onError(String error) {
        // In the callback flow, the error is handled on the UI thread by
        // VideoUploadCancelOrFailRunnable instead of going through a handler message.
        if (callback != null) {
            callback.activity.runOnUiThread(new VideoUploadCancelOrFailRunnable(this, error));
            return;
        }
        Message message = new Message();
        message.what = 5;
        message.obj = error;
        activity.handler.sendMessage(message);
    }

    @Override
    public void onUploaded(String key, int ossType) {
        activity.uploader.uploadAsync(filePath, key, ossType, 16, new VideoUploadCompleteListener(this, key));
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
        // Maps this upload's progress onto the 70..75 range of the overall progress
        callback.activity.updateUploadProgress(-1, (int) (100L * currentSize * 1.0f / totalSize * 0.05) + 70);
    }

    @Override
    public void onSuccess(String filePath) {
        // Success is handled on the UI thread by VideoUploadSuccessRunnable, which gets this
        // listener and so its objectName; the filePath argument is not used.
        callback.activity.runOnUiThread(new VideoUploadSuccessRunnable(this));
    }
}
