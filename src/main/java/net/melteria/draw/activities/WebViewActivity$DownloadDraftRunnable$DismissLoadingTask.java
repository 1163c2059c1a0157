/*
 * Runnable posted to the UI thread when the draft download throws; it only dismisses the
 * activity's base loading dialog.
 */
package net.melteria.draw.activities;

class WebViewActivity$DownloadDraftRunnable$DismissLoadingTask implements Runnable {
    final WebViewActivity$DownloadDraftRunnable downloadDraftRunnable;

    WebViewActivity$DownloadDraftRunnable$DismissLoadingTask(WebViewActivity$DownloadDraftRunnable downloadDraftRunnable) {
        this.downloadDraftRunnable = downloadDraftRunnable;
    }

    @Override
    public void run() {
        this.downloadDraftRunnable.activity.dismissBaseLoadingDialog();
    }
}
