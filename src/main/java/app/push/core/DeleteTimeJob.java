/*
 * Scheduled job with key 10053; when the manager has a callback, it reports app stop to it and
 * records the current time under delete_time.
 */
package app.push.core;

class DeleteTimeJob extends JobScheduler.Job {
    final StatManager manager;

    DeleteTimeJob(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public String getKey() {
        return "10053";
    }

    @Override
    public void run() {
        if (manager.callback != null) {
            manager.callback.onAppStop(manager.context);
            manager.saveTimestamp("delete_time");
        }
    }

}
