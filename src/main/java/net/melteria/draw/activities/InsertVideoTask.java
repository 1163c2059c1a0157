/*
 * Runs on the UI thread after a video upload to insert the video into the editor toolbar. It takes
 * the thumbnail, video path and prefix from the VideoUploadListener and the uploaded key from the
 * VideoUploadCompleteListener.
 */
package net.melteria.draw.activities;

import net.melteria.draw.utils.are.ARE_Toolbar;

/**
 * 插入视频任务，在UI线程中处理视频插入编辑器的操作
 */
class InsertVideoTask implements Runnable {
    // 视频上传完成监听器
    final VideoUploadCompleteListener completeListener;

    /**
     * 构造函数，初始化插入视频任务
     * @param completeListener 视频上传完成监听器
     */
    InsertVideoTask(VideoUploadCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public void run() {
        // 获取视频上传监听器
        VideoUploadListener listener = completeListener.listener;
        // 获取缩略图宽度和高度
        int width = listener.thumbnail.getWidth();
        // The ratio is height over width: a 1920-wide, 1080-tall thumbnail gives 0.5625.
        // Multiplying by 1.0f makes the division floating point, since integer division would give
        // 0.
        int height = listener.thumbnail.getHeight();
        // 计算缩略图纵横比
        float sizeRatio = height * 1.0f / width;
        // 获取编辑器工具栏
        ARE_Toolbar toolbar = listener.activity.editorToolbar;
        // 插入视频到编辑器
        toolbar.insertVideo(listener.videoPath, listener.thumbnail, listener.urlPrefix + completeListener.videoUrl, sizeRatio);
    }
}
