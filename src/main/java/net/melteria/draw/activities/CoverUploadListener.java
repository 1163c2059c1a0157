package net.melteria.draw.activities;

import android.os.Message;

import app.state.OssUploader;

/**
 * 封面上传监听器，处理上传状态回调
 */
class CoverUploadListener implements OssUploader.UploadListener {
    // 引用外部类实例，用于访问成员变量和方法
    final CreateDrawIdeaActivity activity;
    // 文件路径
    final String filePath;
    // 标题内容
    final String title;
    // 副标题内容
    final String subTitle;
    // 正文内容
    final String content;
    // 标签内容
    final String tags;

    /**
     * 构造函数，初始化上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param filePath 文件路径
     * @param title 标题
     * @param subTitle 副标题
     * @param content 正文
     * @param tags 标签
     */
    CoverUploadListener(CreateDrawIdeaActivity activity, String filePath, String title, String subTitle, String content, String tags) {
        this.activity = activity;
        this.filePath = filePath;
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
        this.tags = tags;
    }

    @Override
    public void onError(String error) {
        // 创建错误消息并发送给Handler
        Message msg = new Message();
        // 错误消息类型
        msg.what = 1;
        // 错误信息
        msg.obj = error;
        // what 1 is the error code this cover flow shares with the part flow, so the handler
        // treats a failure here and in the second stage the same way. The raw error text travels
        // as obj.
        activity.handler.sendMessage(msg);
    }

    /**
     * The key handed back here is kept by the completion listener and later passed on as the
     * cover. The file goes up with type 17.
     */
    @Override
    public void onUploaded(String key, int ossType) {
        // 开始上传文件
        activity.uploader.uploadAsync(filePath, key, ossType, 17, new CoverUploadCompleteListener(this, key));
    }
}
