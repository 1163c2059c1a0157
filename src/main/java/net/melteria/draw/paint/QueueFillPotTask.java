/*
 * Posted with a delay on longHandler, this puts the next fill animation run back on the view's
 * event queue.
 */
package net.melteria.draw.paint;

class QueueFillPotTask implements Runnable {
    final FillPotAnimTask animTask;
    final Runnable runnable;

    QueueFillPotTask(FillPotAnimTask fillPotAnimTask, Runnable runnable) {
        this.animTask = fillPotAnimTask;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        this.animTask.view.queueEvent(this.runnable);
    }
}
