/*
 * Turns the outcome of loading draw info into tasks queued with queueEvent. Failure queues
 * LoadFailureTask; success queues LoadSuccessTask, which reads waitForGl to decide whether replay
 * can start.
 */
package net.melteria.draw.paint;

class DrawInfoLoadListener implements PaintView.DrawInfoLoadCallback {
    final PaintView view;
    final boolean waitForGl;

    DrawInfoLoadListener(PaintView paintView, boolean waitForGl) {
        this.view = paintView;
        this.waitForGl = waitForGl;
    }

    @Override
    public void onFailure() {
        this.view.queueEvent(new LoadFailureTask(this));
    }

    @Override
    public void onSuccess() {
        PaintView paintView = this.view;
        paintView.queueEvent(new LoadSuccessTask(this));
    }

    @Override
    public void onComplete() {
    }
}
