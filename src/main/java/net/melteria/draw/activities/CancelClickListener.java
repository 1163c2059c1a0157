package net.melteria.draw.activities;

import android.view.View;

import java.io.File;

class CancelClickListener implements View.OnClickListener {
    final DownloadCompleteRunnable runnable;

    CancelClickListener(DownloadCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // The downloaded backups are not restored: drop them.
        for (String path : runnable.callback.activity.pendingPaths) {
            new File(path).delete();
        }
        runnable.callback.activity.pendingPaths.clear();
    }
}
