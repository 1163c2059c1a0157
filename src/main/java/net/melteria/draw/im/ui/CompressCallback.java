/*
 * Relays ImageUtils compression events to the UI thread of the sending ChatActivity: start shows a
 * loading dialog through CompressStartRunnable, and finish hands the result path to
 * CompressDoneRunnable. Progress updates are ignored.
 */
package net.melteria.draw.im.ui;

import net.melteria.draw.utils.ImageUtils;

class CompressCallback implements ImageUtils.ImageCompressCallback {

    final SendImageRunnable owner;
    /**
     * Single-slot holder shared with SendAfterCompress; CompressDoneRunnable writes the compressed
     * path here before afterCompress reads it.
     */
    final String[] paths;
    final Runnable afterCompress;

    CompressCallback(SendImageRunnable sendImageRunnable, String[] compressedPaths, Runnable runnable) {
        this.owner = sendImageRunnable;
        this.paths = compressedPaths;
        this.afterCompress = runnable;
    }

    @Override
    public void onCompressStart() {
        owner.activity.runOnUiThread(new CompressStartRunnable(this));
    }

    @Override
    public void onCompressFinish(String compressedPath) {
        owner.activity.runOnUiThread(new CompressDoneRunnable(this, compressedPath));
    }

    @Override
    public void onCompressProgress(int m, int total) {
    }
}
