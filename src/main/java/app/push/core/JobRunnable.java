/*
 * Delays putting its task on the TaskQueue until run is called, on whichever thread runs it.
 */
package app.push.core;

class JobRunnable implements Runnable {
    final TaskQueue queue;
    final TaskQueue.Task task;

    JobRunnable(TaskQueue queue, TaskQueue.Task task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        queue.enqueue(task);
    }
}
