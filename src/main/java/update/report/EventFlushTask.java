/*
 * Runnable that flushes buffered events through the job's scheduler when the executor runs it.
 */
package update.report;

class EventFlushTask implements Runnable {
    final EventJob eventJob;

    EventFlushTask(EventJob eventJob) {
        this.eventJob = eventJob;
    }

    @Override
    public void run() {
        eventJob.scheduler.flushEvents();
    }
}
