/*
 * Starts a draft load by queuing a DraftLoadTask; the load and rebuild tasks reach the view
 * through this object.
 */
package net.melteria.draw.paint;

class LoadDraftRunnable implements Runnable {
    final PaintView view;

    LoadDraftRunnable(PaintView paintView) {
        this.view = paintView;
    }

    @Override
    public void run() {
        PaintView paintView = this.view;
        paintView.queueEvent(new DraftLoadTask(this));
    }
}
