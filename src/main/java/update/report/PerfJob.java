/*
 * Delayed job posted by handlePerf. When it fires, it queues a flush on the scheduler's executor
 * if the summed record count is positive.
 */
package update.report;

import app.push.core.JobScheduler;

class PerfJob extends JobScheduler.Job {
    final ReportScheduler scheduler;

    PerfJob(ReportScheduler scheduler) {
        this.scheduler = scheduler;
    }
    @Override
    public String getKey() {
        return "100889";
    }

    @Override
    public void run() {
        if(scheduler.countPerfJobs() > 0) {
            scheduler.executor.execute(new PerfFlushTask(this));
        }
    }
}
