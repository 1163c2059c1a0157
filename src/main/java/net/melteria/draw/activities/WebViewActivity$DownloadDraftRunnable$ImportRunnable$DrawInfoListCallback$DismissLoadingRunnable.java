/*
 * Posted to the UI thread from DrawInfoListCallback.onComplete. It dismisses the activity's base
 * loading dialog once the draft import has finished, whether it succeeded or failed.
 */
package net.melteria.draw.activities;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$DismissLoadingRunnable implements Runnable {
    final WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback drawInfoCallback;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$DismissLoadingRunnable(WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback drawInfoCallback) {
        this.drawInfoCallback = drawInfoCallback;
    }

    @Override
    public void run() {
        this.drawInfoCallback.importRunnable.downloadDraftRunnable.activity.dismissBaseLoadingDialog();
    }
}
