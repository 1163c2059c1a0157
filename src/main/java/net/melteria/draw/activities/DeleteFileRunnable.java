package net.melteria.draw.activities;

import net.melteria.draw.utils.FileHelper;

class DeleteFileRunnable implements Runnable {
    final CancelRestoreRunnable cancelRestore;

    DeleteFileRunnable(CancelRestoreRunnable cancelRestore) {
        this.cancelRestore = cancelRestore;
    }

    @Override
    public void run() {
        FileHelper.deleteFolder(FileHelper.getRestoreTempPath());
        this.cancelRestore.callback.activity.runOnUiThread(new CancelledToastRunnable(this));
    }
}
