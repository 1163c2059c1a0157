package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

class CancelledToastRunnable implements Runnable {
    final DeleteFileRunnable deleteRunnable;

    CancelledToastRunnable(DeleteFileRunnable deleteRunnable) {
        this.deleteRunnable = deleteRunnable;
    }
    @Override
    public void run() {
        this.deleteRunnable.cancelRestore.callback.activity.dismissDownloadDialog();
        if (this.deleteRunnable.cancelRestore.callback.activity.zipDialog != null
                && this.deleteRunnable.cancelRestore.callback.activity.zipDialog.isShowing()) {
            this.deleteRunnable.cancelRestore.callback.activity.zipDialog.dismiss();
            this.deleteRunnable.cancelRestore.callback.activity.zipDialog = null;
        }
        ToastHelper.showMessageRes(R.string.cancelled);
    }
}
