/*
 * Runnable that, when run, asks its CollectionScheduler to schedule its jobs.
 */
package app.push.core;

class ConnectionTask implements Runnable {
    final CollectionScheduler owner;

    ConnectionTask(CollectionScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scheduleJobs();
    }
}
