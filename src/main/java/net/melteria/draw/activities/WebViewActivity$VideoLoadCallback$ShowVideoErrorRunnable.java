/*
 * Shows the video loading error message as a plain toast; VideoLoadCallback.onError posts it to
 * the UI thread.
 */
package net.melteria.draw.activities;

import net.melteria.draw.utils.ToastHelper;

class WebViewActivity$VideoLoadCallback$ShowVideoErrorRunnable implements Runnable {
    final WebViewActivity$VideoLoadCallback videoLoadCallback;
    final String message;

    WebViewActivity$VideoLoadCallback$ShowVideoErrorRunnable(WebViewActivity$VideoLoadCallback videoLoadCallback, String message) {
        this.videoLoadCallback = videoLoadCallback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastHelper.showText(this.message);
    }
}
