package net.melteria.draw.activities;

import android.os.Handler;

import java.util.ArrayList;

import net.melteria.draw.model.JSModel;
import net.melteria.draw.paint.model.BrushPackage;
import net.melteria.draw.utils.FileHelper;
import net.melteria.draw.utils.PermissionDialogs;

import app.resource.BrushArchive;

class WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback implements PermissionDialogs.BrushPackageListener {
    final WebViewActivity$DownloadDraftRunnable$ImportRunnable importRunnable;
    final BrushArchive archive;
    /**
     * ImportRunnable creates this list empty. The same object is passed to importBrushes and later
     * set as the reported brush ids.
     */
    final ArrayList brushIds;

    WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback(WebViewActivity$DownloadDraftRunnable$ImportRunnable importRunnable, BrushArchive brushArchive, ArrayList arrayList) {
        this.importRunnable = importRunnable;
        this.archive = brushArchive;
        this.brushIds = arrayList;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onBrushSelected(BrushPackage brushPackage) {
    }

    @Override
    public void onBrushConfirmed(BrushPackage brushPackage, boolean imported, boolean currentBrush) {
        // The Handler is built here, on the calling thread, because a no-argument Handler binds to
        // the current thread's Looper. Built inside the worker thread, it would have no Looper to
        // bind to.
        Handler handler = new Handler();
        BrushArchive archive = this.archive;
        String path = this.importRunnable.downloadDraftRunnable.path;
        ArrayList arrayList = this.brushIds;
        BrushArchive.CopyrightInfo copyrightInfo = this.importRunnable.downloadDraftRunnable.copyrightInfo;
        int orderId = this.importRunnable.downloadDraftRunnable.orderId;
        // Every value the worker needs is read into locals before the thread starts. The import
        // and file deletion then run off the calling thread.
        new Thread(() -> installBrushes(archive, handler, path, arrayList, brushPackage, imported, copyrightInfo, orderId)).start();
    }

    private void installBrushes(BrushArchive brushArchive, Handler handler, String path, ArrayList arrayList, BrushPackage brushPackage, boolean imported, BrushArchive.CopyrightInfo copyrightInfo, int orderId) {
        // importBrushes must return before the next line deletes the file, so the path stays valid
        // for the whole import.
        brushArchive.importBrushes(this.importRunnable.downloadDraftRunnable.activity, handler, path, arrayList, brushPackage, false, imported, false, copyrightInfo, null);
        FileHelper.deleteFile(path);
        JSModel.InstallSuccessBrushes brushes = new JSModel.InstallSuccessBrushes();
        brushes.setBrushIds(arrayList);
        brushes.setOrderId(orderId);
        // WebView calls must happen on the UI thread, so the script call is posted there and not
        // run on this worker.
        this.importRunnable.downloadDraftRunnable.activity.runOnUiThread(new WebViewActivity$DownloadDraftRunnable$ImportRunnable$BrushInstallCallback$NotifyBrushesInstalled(this, brushes));
    }
}
