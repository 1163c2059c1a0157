/*
 * Job wrapper that, unless marked one-off, stores the time of each completed run in the
 * scheduler's preferences. schedulePeriodicJob reads that time when computing the first delay.
 */
package app.push.core;

class PersistedJobTask extends JobScheduler.JobTask {
    PersistedJobTask(JobScheduler scheduler, JobScheduler.Job job, boolean one_off, String prefsKey) {
        super(job);
        owner = scheduler;
        this.one_off = one_off;
        this.prefsKey = prefsKey;
    }

    @Override
    void onBeforeRun() {
        super.onBeforeRun();
    }

    @Override
    void onAfterRun() {
        if (!one_off)
            owner.prefs.edit().putLong(prefsKey, System.currentTimeMillis()).commit();
    }

    final String prefsKey;
    final JobScheduler owner;
    final boolean one_off;
}
