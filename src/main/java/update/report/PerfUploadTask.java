/*
 * Wraps a PerfUpload so JobScheduler.schedule can run it once. run calls the upload directly, and
 * the scheduler field is not read.
 */
package update.report;

import app.push.core.PerfUpload;

class PerfUploadTask implements Runnable {
    final ReportScheduler scheduler;
    final PerfUpload perfUpload;

    PerfUploadTask(ReportScheduler scheduler, PerfUpload perfUpload) {
        this.scheduler = scheduler;
        this.perfUpload = perfUpload;
    }
    @Override
    public void run() {
        perfUpload.run();
    }
}
