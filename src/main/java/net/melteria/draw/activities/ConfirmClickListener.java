package net.melteria.draw.activities;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final DownloadCompleteRunnable runnable;

    ConfirmClickListener(DownloadCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.callback.activity.unzipAndRestore(runnable.callback.activity.pendingPaths);
    }
}
