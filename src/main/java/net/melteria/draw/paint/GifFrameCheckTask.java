/*
 * Runs after each preview frame's delay and decides whether the GIF preview goes on. While
 * previewing, it queues the given runnable, which in GifPreviewTask is that same task, to show the
 * next frame. Once preview stops, it rebuilds the layers for the selected frame only if that frame
 * differs from the task's frameIndex.
 */
package net.melteria.draw.paint;

class GifFrameCheckTask implements Runnable {
    final GifPreviewTask previewTask;
    final Runnable runnable;

    GifFrameCheckTask(GifPreviewTask gifPreviewTask, Runnable runnable) {
        this.previewTask = gifPreviewTask;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // Preview stopped: restore the layers of the selected frame if it changed
        if (!this.previewTask.view.mGifMakeData.isPreviewing()) {
            int selFrameId = this.previewTask.view.mGifMakeData.getSelFrameId();
            if (selFrameId != this.previewTask.frameIndex) {
                this.previewTask.view.changeLayersInfoBySelFrameId(selFrameId);
                return;
            }
            return;
        }
        PaintView paintView = this.previewTask.view;
        paintView.queueEvent(this.runnable);
    }
}
