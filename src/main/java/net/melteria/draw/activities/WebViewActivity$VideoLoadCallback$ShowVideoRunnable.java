/*
 * Runs on the UI thread after a video loads. It passes the callback's URL and file size, together
 * with the loaded model, to the activity's compressVideoThenUpload.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.VideoModel;

class WebViewActivity$VideoLoadCallback$ShowVideoRunnable implements Runnable {
    final WebViewActivity$VideoLoadCallback videoLoadCallback;
    final VideoModel model;

    WebViewActivity$VideoLoadCallback$ShowVideoRunnable(WebViewActivity$VideoLoadCallback videoLoadCallback, VideoModel videoModel) {
        this.videoLoadCallback = videoLoadCallback;
        this.model = videoModel;
    }

    @Override
    public void run() {
        this.videoLoadCallback.activity.compressVideoThenUpload(this.videoLoadCallback.videoUrl, this.videoLoadCallback.fileSize, this.model);
    }
}
