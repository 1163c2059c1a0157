/*
 * Posted after a delay when a save must wait for replay, this puts the given runnable back on the
 * view's event queue; in SaveDraftTask that runnable is the task itself.
 */
package net.melteria.draw.paint;

class QueuedRunnable implements Runnable {
    final SaveDraftTask saveDraftTask;
    final Runnable runnable;

    QueuedRunnable(SaveDraftTask saveDraftTask, Runnable runnable) {
        this.saveDraftTask = saveDraftTask;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.saveDraftTask.listener.view.queueEvent(this.runnable);
    }
}
