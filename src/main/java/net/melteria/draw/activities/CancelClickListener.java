package net.melteria.draw.activities;

import android.view.View;

import isFavorited.ByteCodec;

class CancelClickListener implements View.OnClickListener {
    final DownloadCompleteRunnable runnable;

    CancelClickListener(DownloadCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        ByteCodec.discard();
    }
}
