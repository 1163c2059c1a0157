/*
 * Carries one performance record onto the scheduler's single-thread executor, where run passes it
 * to handlePerf.
 */
package update.report;

import clientreport.PerfRecord;

class PerfTask implements Runnable {
    final ReportScheduler scheduler;
    final PerfRecord perf;

    PerfTask(ReportScheduler scheduler, PerfRecord perf) {
        this.scheduler = scheduler;
        this.perf = perf;
    }

    @Override
    public void run() {
        scheduler.handlePerf(perf);
    }
}
