/*
 * Runs on the UI thread once the download is written to disk and chooses how to use the file. In
 * mode 0 it hides the loading dialog, takes an optional color argument from the file name and
 * shows the brush package dialog with a BrushInstallCallback. Any other mode starts a draft import
 * into the import directory, with a DrawInfoListCallback that reports back.
 */
package net.melteria.draw.activities;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.PermissionDialogs;

import app.database.DraftImporter;

import app.resource.BrushArchive;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable implements Runnable {
    final WebViewActivity$DownloadDraftRunnable downloadDraftRunnable;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable(WebViewActivity$DownloadDraftRunnable downloadDraftRunnable) {
        this.downloadDraftRunnable = downloadDraftRunnable;
    }

    @Override
    public void run() {
        // Mode 0 installs the downloaded file as a brush package; other modes import it as drafts.
        if (this.downloadDraftRunnable.mode == 0) {
            this.downloadDraftRunnable.activity.dismissBaseLoadingDialog();
            // Stays null unless the file exists and FileHelper.parseFileName returns a non-empty
            // value for its name. The dialog receives it as its last argument.
            String color = null;
            File draftFile = new File(this.downloadDraftRunnable.path);
            if (draftFile.exists()) {
                String fileName = draftFile.getName();
                if (!TextUtils.isEmpty(fileName)) {
                    String color2 = FileHelper.parseFileName(fileName);
                    if (!TextUtils.isEmpty(color2)) {
                        color = color2;
                    }
                }
            }
            BrushArchive brushArchive = new BrushArchive();
            ArrayList brushIds = new ArrayList<>();
            PermissionDialogs.showBrushPackageDialog(this.downloadDraftRunnable.activity, new WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback(this, brushArchive, brushIds), 2, color);
            return;
        }
        // The loading dialog stays open on this path; DrawInfoListCallback.onComplete dismisses it
        // later.
        DraftImporter.importDrafts(false, this.downloadDraftRunnable.copyrightInfo, this.downloadDraftRunnable.path, FileHelper.getImportDir(), new WebViewActivity$DownloadDraftRunnable$ImportRunnable$DrawInfoListCallback(this), false, "", false);
    }
}
