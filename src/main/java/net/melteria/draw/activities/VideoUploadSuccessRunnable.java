package net.melteria.draw.activities;

final class VideoUploadSuccessRunnable implements Runnable {
    final VideoUploadListener listener;

    VideoUploadSuccessRunnable(VideoUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.callback.activity.uploadVideoFile(
                listener.callback.videoName,
                listener.objectName
        );

    }
}
