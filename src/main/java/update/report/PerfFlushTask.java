/*
 * Runnable that flushes buffered performance records through the job's scheduler when the executor
 * runs it.
 */
package update.report;

class PerfFlushTask implements Runnable {
    final PerfJob perfJob;

    PerfFlushTask(PerfJob perfJob) {
        this.perfJob = perfJob;
    }

    @Override
    public void run() {
        perfJob.scheduler.flushPerf();
    }
}
