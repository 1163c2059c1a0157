/*
 * Runs work on one shared background thread and tracks keyed jobs, so only one future per key
 * exists at a time. Plain runnables go straight to the executor untracked. Job instances are
 * stored in the futures map under their key, guarded by lock, and cancelJob removes and cancels
 * them. Periodic jobs record their last run time in SharedPreferences, which lets the first delay
 * after a restart account for time already elapsed.
 */
package app.push.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.logging.LogUtil;

public class JobScheduler
{
    Map<String, ScheduledFuture> futures;
    Object lock;
    SharedPreferences prefs;
    /**
     * A single worker thread, so all jobs run one after another and a slow job delays the rest.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    private static volatile JobScheduler instance = null;

    private JobScheduler(Context context)
    {
        futures = new HashMap<String, ScheduledFuture>();
        lock = new Object();
        prefs = context.getSharedPreferences("mipush_extra", 0);
    }

    private static String lastJobTimeKey(String key)
    {
        return "last_job_time" + key;
    }

    /**
     * Double-checked locking on the volatile field; the context is used only by the first call.
     */
    public static JobScheduler getInstance(Context context)
    {
        if (instance == null)
            synchronized (JobScheduler.class)
            {
                if (instance == null)
                    instance = new JobScheduler(context);
            }
        return instance;
    }

    private ScheduledFuture getFuture(Job job)
    {
        synchronized (lock)
        {
            return futures.get(job.getKey());
        }
    }

    public boolean cancelJob(String jobKey)
    {
        ScheduledFuture future;
        synchronized (lock)
        {
            future = futures.get(jobKey);
            if (future == null)
            {
                return false;
            }
            futures.remove(jobKey);
        }
        // Cancellation does not interrupt a running job; it only stops pending and future runs.
        return future.cancel(false);
    }

    /**
     * Untracked: runnables passed here or to schedule have no key and cannot be cancelled through
     * cancelJob.
     */
    public void execute(Runnable runnable)
    {
        schedule(runnable, 0);
    }

    public void schedule(Runnable runnable, int delayInSeconds)
    {
        executor.schedule(runnable, delayInSeconds, TimeUnit.SECONDS);
    }

    public boolean addJob(Job job)
    {
        return scheduleJob(job, 0);
    }

    public boolean addJobWithDelay(Job job, int delayInSeconds)
    {
        return addPeriodicJob(job, delayInSeconds, 0);
    }

    public boolean addPeriodicJob(Job job, int repeatIntervalInSeconds, int delaySeconds)
    {
        return schedulePeriodicJob(job, repeatIntervalInSeconds, delaySeconds, false);
    }

    public boolean scheduleJob(Job job, int delaySeconds)
    {
        // A job whose key already has a stored future is refused, so repeated adds do not stack.
        if (job == null || getFuture(job) != null)
            return false;
        CancelTask cancelTask = new CancelTask(this, job);
        ScheduledFuture future = executor.schedule(cancelTask, delaySeconds, TimeUnit.SECONDS);
        synchronized (lock)
        {
            futures.put(job.getKey(), future);
            return true;
        }
    }

    public boolean schedulePeriodicJob(Job job, int intervalInSeconds, int delayInSeconds, boolean notChange)
    {
        if (job == null || getFuture(job) != null)
            return false;
        String lastJobTimeKey = lastJobTimeKey(job.getKey());
        PersistedJobTask persistedJobTask = new PersistedJobTask(this, job, notChange, lastJobTimeKey);
        if (!notChange)
        {
            // start the first run one full interval after the last recorded run
            long lastRunTime = prefs.getLong(lastJobTimeKey, 0);
            // abs keeps the elapsed time positive if the clock was set back.
            long elapsedSeconds = Math.abs(System.currentTimeMillis() - lastRunTime) / 1000;
            // Example: interval 3600, delay 0, last run 1000 s ago gives elapsed 1000 < 3600, so
            // the delay becomes 2600; with no stored time the elapsed value is huge and the delay
            // is kept.
            if (elapsedSeconds < intervalInSeconds - delayInSeconds)
                delayInSeconds = (int)(intervalInSeconds - elapsedSeconds);
        }
        try {
            ScheduledFuture future = executor.scheduleAtFixedRate(persistedJobTask, delayInSeconds, intervalInSeconds, TimeUnit.SECONDS);
            synchronized (lock)
            {
                futures.put(job.getKey(), future);
            }
        } catch (Exception exception) {
            LogUtil.logException(exception);
        }
        return true;
    }

    public static abstract class Job implements Runnable
    {
        /**
         * The key identifies the job both in the futures map and in its preference entry.
         */
        public abstract String getKey();
    }

    static class JobTask
        implements Runnable
    {

        public JobTask(Job job)
        {
            this.job = job;
        }

        void onBeforeRun()
        {
        }

        void onAfterRun()
        {
            throw null;
        }

        @Override
        public void run()
        {
            // If job.run throws, onAfterRun is skipped, and under scheduleAtFixedRate later runs
            // are suppressed.
            onBeforeRun();
            job.run();
            onAfterRun();
        }

        Job job;
    }
}
