package net.melteria.draw.paint.manager;

/**
 * Queued by QueueEventTask; when run, it calls prepareReplay on that task's controller with its
 * two flags.
 */
class ActionTask implements Runnable {
    final QueueEventTask queueTask;

    ActionTask(QueueEventTask task) {
        this.queueTask = task;
    }

    @Override
    public void run() {
        QueueEventTask task = this.queueTask;
        task.replayController.prepareReplay(task.firstFlag, task.secondFlag);
    }
}
