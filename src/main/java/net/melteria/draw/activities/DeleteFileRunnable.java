package net.melteria.draw.activities;

import java.io.File;

import net.melteria.draw.utils.FileHelper;

import isFavorited.ByteCodec;

class DeleteFileRunnable implements Runnable {
    final CancelRestoreRunnable cancelRestore;

    DeleteFileRunnable(CancelRestoreRunnable cancelRestore) {
        this.cancelRestore = cancelRestore;
    }

    @Override
    public void run() {
        ByteCodec.deleteRecursively(new File(FileHelper.getRestoreTempPath()));
        this.cancelRestore.callback.activity.runOnUiThread(new CancelledToastRunnable(this));
    }
}
