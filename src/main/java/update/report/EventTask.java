/*
 * Carries one event onto the scheduler's single-thread executor, where run passes it to
 * handleEvent for buffering.
 */
package update.report;

import clientreport.EventRecord;

class EventTask implements Runnable {
    final ReportScheduler scheduler;
    final EventRecord event;

    EventTask(ReportScheduler scheduler, EventRecord event) {
        this.scheduler = scheduler;
        this.event = event;
    }

    @Override
    public void run() {
        scheduler.handleEvent(event);
    }
}
