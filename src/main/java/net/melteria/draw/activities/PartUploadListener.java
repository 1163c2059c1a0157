package net.melteria.draw.activities;

import android.os.Message;

import app.state.OssUploader;

/**
 * 图片部分上传监听器，处理上传状态回调
 */
class PartUploadListener implements OssUploader.UploadListener {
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
     * 构造函数，初始化图片部分上传监听器
     * @param activity CreateDrawIdeaActivity引用
     * @param filePath 文件路径
     * @param title 标题
     * @param subTitle 副标题
     * @param content 正文
     * @param tags 标签
     */
    PartUploadListener(CreateDrawIdeaActivity activity, String filePath, String title, String subTitle, String content, String tags) {
        this.activity = activity;
        this.filePath = filePath;
        this.title = title;
        this.subTitle = subTitle;
        this.content = content;
        this.tags = tags;
    }

    /**
     * what 1 matches the cover flow, so the handler treats both flows' failures alike.
     */
    @Override
    public void onError(String error) {
        // 创建错误消息并发送给Handler
        Message msg = new Message();
        // 错误消息类型
        msg.what = 1;
        // 错误信息
        msg.obj = error;
        activity.handler.sendMessage(msg);
    }

    /**
     * The key returned here is passed to createIdea after the upload. The file goes up with type
     * 17.
     */
    @Override
    public void onUploaded(String key, int ossType) {
        // 开始上传文件
        activity.uploader.uploadAsync(filePath, key, ossType, 17, new PartUploadCompleteListener(this, key));
    }
}
