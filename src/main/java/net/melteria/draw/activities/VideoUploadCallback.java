package net.melteria.draw.activities;

import net.melteria.draw.model.JSModel;
import net.melteria.draw.model.VideoModel;

import app.state.OssUploader;

final class VideoUploadCallback implements OssUploader.UploadListener {
    final WebViewActivity activity;
    final VideoModel videoModel;
    final JSModel.UploadV2Model uploadModel;
    final String videoName;

    VideoUploadCallback(
            WebViewActivity activity,
            VideoModel videoModel,
            JSModel.UploadV2Model uploadModel,
            String videoName) {
        this.activity = activity;
        this.videoModel = videoModel;
        this.uploadModel = uploadModel;
        this.videoName = videoName;
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(new VideoUploadFailedRunnable(this, message));
    }

    @Override
    public void onUploaded(String url, int type) {
        activity.currentUpload = activity.uploader.uploadAsync(
                videoModel.getThumbPath(),
                url,
                type,
                uploadModel.getOssType(),
                new VideoUploadListener(this, url));
    }
}
