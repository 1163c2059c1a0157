/*
 * Serves two flows, chosen by constructor. Given an activity, it uploads activity.coverUrl under
 * the key that onUploaded receives and hands completion to ImageUploadCompleteListener, which
 * reads ideaId and the text fields from here. Given an ImageUploadCallback, onSuccess posts a
 * topic create or update request with the uploaded url. Each constructor nulls the other flow's
 * fields, so onUploaded reads only activity, while onSuccess reads only callback.
 */
package net.melteria.draw.activities;

import android.os.Message;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import net.melteria.draw.net.param.IParam;
import net.melteria.draw.net.param.topic.TopicCreateParam;
import net.melteria.draw.net.param.topic.TopicUpdateParam;
import net.melteria.draw.utils.ToastHelper;

import app.state.OssUploader;

/**
 * 图片上传监听器，处理上传状态回调
 * Also ends TopicCreateActivity's cover upload (built from an ImageUploadCallback): then it
 * creates or updates the topic with the uploaded cover.
 */
class ImageUploadListener implements OssUploader.UploadListener, OssUploader.ProgressListener {
    // 引用外部类实例，用于访问成员变量和方法
    final CreateDrawIdeaActivity activity;
    // 想法ID
    final String ideaId;
    // 标题内容
    final String title;
    // 副标题内容
    final String subTitle;
    // 正文内容
    final String content;
    // TopicCreateActivity 的封面上传回调；为空时属于 CreateDrawIdeaActivity
    final ImageUploadCallback callback;

    /**
     * 构造函数，初始化图片上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param ideaId 想法ID
     * @param title 标题
     * @param subTitle 副标题
     * @param content 正文
     */
    ImageUploadListener(CreateDrawIdeaActivity activity, String ideaId, String title, String subTitle, String content) {
        this.activity = activity;
        this.ideaId = ideaId;
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
        // A null callback is what sends onError down the handler branch for this flow.
        this.callback = null;
    }

    ImageUploadListener(ImageUploadCallback callback) {
        this.callback = callback;
        this.activity = null;
        this.ideaId = null;
        this.title = null;
        this.subTitle = null;
        this.content = null;
    }

    @Override
    public void onError(String error) {
        // In the callback flow an error closes the progress dialog and shows a toast directly,
        // instead of queuing a handler message.
        if (callback != null) {
            callback.activity.dismissProgress();
            ToastHelper.showToast(error, ToastHelper.ToastType.ERROR);
            return;
        }
        // 上传出错时的处理
        Message msg = new Message();
        msg.what = 2;
        msg.obj = error;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onUploaded(String key, int ossType) {
        // 开始上传封面图片
        activity.uploader.uploadAsync(activity.coverUrl, key, ossType, 16, new ImageUploadCompleteListener(this, key));
    }

    @Override
    public void onSuccess(String url) {
        callback.activity.dismissProgress();
        IParam param;
        // isUpdate chooses between updating the existing topicId and creating a new topic; both
        // requests carry the uploaded url as the cover, plus the callback's title, subtitle and
        // remark.
        if (callback.activity.isUpdate) {
            param = new TopicUpdateParam(callback.activity.topicId, callback.title, callback.subTitle, url, callback.activity.topicType, callback.remark);
        } else {
            param = new TopicCreateParam(callback.title, callback.subTitle, url, callback.activity.topicType, callback.remark);
        }
        // Progress is closed before posting, and the post's reply goes to whatever callback the
        // presenter was built with.
        callback.activity.presenter.post(param);
    }

    @Override
    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
    }
}
