/*
 * Works as a two-stage hand-off. When run, it queues an ActionTask on the PaintView if the view is
 * still reachable, and that ActionTask then calls the controller's prepareReplay with these flags.
 */
package net.melteria.draw.paint.manager;

import java.lang.ref.WeakReference;

import net.melteria.draw.paint.PaintView;

class QueueEventTask implements Runnable {
    final ReplayController replayController;
    final WeakReference paintViewRef;
    final boolean firstFlag;
    final boolean secondFlag;

    QueueEventTask(ReplayController replayController, WeakReference paintViewWeakRef, boolean firstFlag, boolean secondFlag) {
        this.replayController = replayController;
        this.paintViewRef = paintViewWeakRef;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public void run() {
        // The weak reference keeps this task from holding the view alive; once the view is
        // collected, nothing is queued and prepareReplay never runs.
        if (paintViewRef.get() != null) {
            ((PaintView) paintViewRef.get()).queueEvent(new ActionTask(this));
        }
    }
}
