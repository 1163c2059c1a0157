/*
 * Delayed job posted by handleEvent. When it fires, it queues a flush on the scheduler's executor
 * if any events are buffered.
 */
package update.report;

import app.push.core.JobScheduler;

class EventJob extends JobScheduler.Job {
    final ReportScheduler scheduler;

    EventJob(ReportScheduler scheduler) {
        this.scheduler = scheduler;
    }
    @Override
    public String getKey() {
        return "100888";
    }

    @Override
    public void run() {
        if(scheduler.countEventJobs() > 0) {
            scheduler.executor.execute(new EventFlushTask(this));
        }
    }
}
