/*
 * When a value arrives, this schedules DismissLoadingRunnable on the UI thread, and the id itself
 * is ignored.
 */
package net.melteria.draw.utils;

import app.callback.ValueListener;

import app.resource.BrushArchive;

import net.melteria.draw.activities.BaseActivity;

class LoadDialogCallback implements ValueListener {
    final BrushUploadManager manager;
    final BrushArchive.CopyrightInfo copyrightInfo;

    LoadDialogCallback(BrushUploadManager manager, BrushArchive.CopyrightInfo copyrightInfo) {
        this.manager = manager;
        this.copyrightInfo = copyrightInfo;
    }

    @Override
    public void onValue(int id) {
        // This check guards the BaseActivity cast in DismissLoadingRunnable. Other activities get
        // neither the dismissal nor the brush package check.
        if (manager.activity instanceof BaseActivity) {
            manager.activity.runOnUiThread(new DismissLoadingRunnable(this));
        }
    }
}
