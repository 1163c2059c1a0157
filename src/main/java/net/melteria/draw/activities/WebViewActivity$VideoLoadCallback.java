/*
 * Listener for video loading that continues or ends the upload flow. On load it sets upload
 * progress with the values -1 and 5, then posts the compress-and-upload step to the UI thread. On
 * error it closes the upload dialog and posts the error toast.
 */
package net.melteria.draw.activities;

import net.melteria.draw.model.VideoModel;

import video.VideoFetcher;

class WebViewActivity$VideoLoadCallback implements VideoFetcher.VideoLoadListener {
    final WebViewActivity activity;
    final String videoUrl;
    final long fileSize;

    WebViewActivity$VideoLoadCallback(WebViewActivity webViewActivity, String videoUrl, long fileSize) {
        this.activity = webViewActivity;
        this.videoUrl = videoUrl;
        this.fileSize = fileSize;
    }

    @Override
    public void onLoaded(VideoModel videoModel) {
        this.activity.updateUploadProgress(-1, 5);
        this.activity.runOnUiThread(new WebViewActivity$VideoLoadCallback$ShowVideoRunnable(this, videoModel));
    }

    @Override
    public void onError(String message) {
        // The dialog is dismissed directly on the listener's calling thread; only the toast is
        // posted to the UI thread.
        this.activity.dismissUploadDialog();
        this.activity.runOnUiThread(new WebViewActivity$VideoLoadCallback$ShowVideoErrorRunnable(this, message));
    }
}
