/*
 * Receives the result of DraftImporter.importDrafts and passes it to the UI thread. onResult posts
 * a ShowImportResultRunnable with the lists, fail code and message. onComplete posts dismissal of
 * the loading dialog and deletes the downloaded draft file.
 */
package net.melteria.draw.activities;

import java.util.List;

import net.melteria.draw.paint.model.DrawInfo;
import net.melteria.draw.utils.FileHelper;

import app.database.DraftImporter;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback implements DraftImporter.ExportListener {
    final WebViewActivity$DownloadDraftRunnable$ImportRunnable importRunnable;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback(WebViewActivity$DownloadDraftRunnable$ImportRunnable importRunnable) {
        this.importRunnable = importRunnable;
    }

    @Override
    public void onResult(List<DrawInfo> drawInfos, List<String> templateIds, int failCode, String errorMessage) {
        this.importRunnable.downloadDraftRunnable.activity.runOnUiThread(new WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$ShowImportResultRunnable(this, failCode, drawInfos, errorMessage, templateIds));
    }

    @Override
    public void onComplete() {
        this.importRunnable.downloadDraftRunnable.activity.runOnUiThread(new WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback$DismissLoadingRunnable(this));
        // The file is deleted on the calling thread right after posting, without waiting for the
        // UI task to run.
        FileHelper.deleteFile(this.importRunnable.downloadDraftRunnable.path);
    }
}
