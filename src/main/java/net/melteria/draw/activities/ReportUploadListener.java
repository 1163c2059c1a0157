/*
 * First stage of a two-step upload. onUploaded uploads the activity's coverUrl under the given key
 * and hands completion to ReportUploadCompleteListener, which submits using the ideaId, title and
 * subTitle kept here. Errors at this stage reach the activity's handler as message 2 with the
 * error text.
 */
package net.melteria.draw.activities;

import android.os.Message;

import app.state.OssUploader;

/**
 * 举报图片上传监听器，处理上传状态回调
 */
class ReportUploadListener implements OssUploader.UploadListener {
    // 引用外部类实例，用于访问成员变量和方法
    final CreateDrawIdeaActivity activity;
    // 想法ID
    final String ideaId;
    // 标题内容
    final String title;
    // 副标题内容
    final String subTitle;

    /**
     * 构造函数，初始化举报图片上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param ideaId 想法ID
     * @param title 标题
     * @param subTitle 副标题
     */
    ReportUploadListener(CreateDrawIdeaActivity activity, String ideaId, String title, String subTitle) {
        this.activity = activity;
        this.ideaId = ideaId;
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public void onError(String error) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = error;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onUploaded(String key, int ossType) {
        // Passing this listener lets the completion listener read ideaId, title and subTitle when
        // the upload finishes.
        activity.uploader.uploadAsync(activity.coverUrl, key, ossType, 16, new ReportUploadCompleteListener(this, key));
    }
}
