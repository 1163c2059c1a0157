/*
 * Wraps an EventUpload so JobScheduler.schedule can run it once. run calls the upload directly,
 * and the scheduler field is not read.
 */
package update.report;

import app.push.core.EventUpload;

class EventUploadTask implements Runnable {
    final ReportScheduler scheduler;
    final EventUpload eventUpload;

    EventUploadTask(ReportScheduler scheduler, EventUpload eventUpload) {
        this.scheduler = scheduler;
        this.eventUpload = eventUpload;
    }

    @Override
    public void run() {
        eventUpload.run();
    }
}
