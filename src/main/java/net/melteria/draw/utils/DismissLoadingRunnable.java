package net.melteria.draw.utils;

import net.melteria.draw.activities.BaseActivity;

class DismissLoadingRunnable implements Runnable {
    final LoadDialogCallback callback;

    DismissLoadingRunnable(LoadDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((BaseActivity) callback.manager.activity).dismissBaseLoadingDialog();
        callback.manager.checkBrushPackage(callback.copyrightInfo);
    }
}
