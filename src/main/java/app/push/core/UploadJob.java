/*
 * Scheduled job with key 10052 that logs its run; then, only if the manager has a callback, it
 * reports app start to it and records the time under upload_time.
 */
package app.push.core;

import app.logging.LogUtil;

class UploadJob extends JobScheduler.Job {

    final StatManager manager;

    UploadJob(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public String getKey() {
        return "10052";
    }

    @Override
    public void run() {
        LogUtil.logDebug("exec== mUploadJob");
        if (manager.callback != null) {
            manager.callback.onAppStart(manager.context);
            manager.saveTimestamp("upload_time");
        }
    }
}
