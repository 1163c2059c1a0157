/*
 * Buffers event and performance records and schedules their flushing and upload. Submitted records
 * go to a single-thread executor, which adds them to the stores given in initialize. A store is
 * flushed at once when its count reaches ten. Below that, a delayed EventJob or PerfJob flushes it
 * later on the same executor. Repeating upload jobs, at least 1800 seconds apart, are registered
 * with JobScheduler and are cancelled or rescheduled when updateConfig changes the settings.
 * Records handled before initialize are dropped, because handleEvent and handlePerf skip a null
 * store.
 */
package update.report;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.cache.DataCallback;
import app.cache.NestedDataCallback;

import app.logging.LogUtil;

import app.push.core.CacheFiles;
import app.push.core.DeviceChecker;
import app.push.core.EventUpload;
import app.push.core.JobScheduler;
import app.push.core.PerfUpload;
import app.push.core.PrefStore;
import app.push.core.StringUtils;
import app.push.core.TextCodec;

import clientreport.BatchItem;
import clientreport.EventRecord;
import clientreport.PerfRecord;
import clientreport.ReportConfig;

public class ReportScheduler {
    private static volatile ReportScheduler instance;

    /**
     * One worker thread runs record handling, flushes and upload runnables in submission order, so
     * tasks submitted here never run concurrently with each other.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Delay passed to postJob for the deferred flush: 30 when DeviceChecker.isHighPerformance() is
     * true, else 10. It is fixed once, when the class loads.
     */
    private static final int jobDelay =  DeviceChecker.isHighPerformance() ? 30 : 10;

    private String appKey;
    private Context context;
    private ReportConfig config;
    private DataCallback eventStore;
    private NestedDataCallback perfStore;

    /**
     * Handed to the stores in initialize and read by the count methods. This class never adds
     * entries itself.
     */
    private HashMap<String, HashMap<String, BatchItem>> perfJobs = new HashMap<>();
    private HashMap<String, ArrayList<BatchItem>> eventJobs = new HashMap<>();

    private ReportScheduler(Context context) {
        this.context = context;
    }

    private void postJob(JobScheduler.Job job, int delay) {
        JobScheduler.getInstance(this.context).scheduleJob(job, delay);
    }

    /**
     * Sums the sizes of every list in eventJobs and treats a null list as empty. For example,
     * lists of 4 and 7 give 11, which reaches the flush threshold in handleEvent.
     */
    final int countEventJobs() {
        int count = 0;
        if(eventJobs != null) {
            Iterator keyIterator = eventJobs.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = (String)keyIterator.next();
                ArrayList<BatchItem> eventList = (ArrayList<BatchItem>)eventJobs.get(key);
                count += eventList != null ? eventList.size() : 0;
            }
        }
        return count;
    }

    /**
     * Double-checked locking on the volatile field creates one instance. Only the first caller's
     * Context is kept, and later arguments are ignored.
     */
    public static ReportScheduler getInstance(Context context) {
        if(instance == null) {
            synchronized (ReportScheduler.class) {
                if(instance == null) {
                    instance = new ReportScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sums the count field of every PerfRecord across the nested map. Non-PerfRecord entries and
     * null inner maps add nothing. For example, counts of 3 and 8 give 11.
     */
    final int countPerfJobs() {
        int count = 0;
        if(this.perfJobs != null) {
            Iterator keyIterator = this.perfJobs.keySet().iterator();

            while(keyIterator.hasNext()) {
                String eventId = (String)keyIterator.next();
                HashMap<String, BatchItem> innerMap = (HashMap<String, BatchItem>)this.perfJobs.get(eventId);
                if(innerMap != null) {
                    Iterator sessionIterator = innerMap.keySet().iterator();

                    while(sessionIterator.hasNext()) {
                        String sessionId = (String)sessionIterator.next();
                        BatchItem item = (BatchItem)innerMap.get(sessionId);
                        if(item instanceof PerfRecord) {
                            count = (int)((long)count + ((PerfRecord)item).count);
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Runs on the executor thread. Any exception from the store is logged and swallowed, including
     * a NullPointerException when initialize has not set the store.
     */
    final void flushEvents() {
        try {
            eventStore.flush();
        }catch (Exception e) {
            LogUtil.logWarning("we: " + e.getMessage());
        }

    }

    /**
     * Runs on the executor through EventTask. The early flush cancels the pending job by the same
     * key that EventJob.getKey returns.
     */
    final void handleEvent(EventRecord event) {
        if(eventStore != null) {
            eventStore.add(event);
            // flush right away once ten records are buffered, otherwise flush later
            if(countEventJobs() >= 10) {
                this.flushEvents();
                JobScheduler.getInstance(this.context).cancelJob("100888");
            } else {
                this.postJob(new EventJob(this), jobDelay);
            }

        }
    }


    /**
     * Mirrors handleEvent for performance records. It uses countPerfJobs, which sums PerfRecord
     * counts rather than entries, and the key that PerfJob.getKey returns.
     */
    final void handlePerf(PerfRecord perf) {
        if(perfStore != null) {
            perfStore.add(perf);
            if(countPerfJobs() >= 10) {
                this.flushPerf();
                JobScheduler.getInstance(this.context).cancelJob("100889");
            } else {
                this.postJob(new PerfJob(this), jobDelay);
            }

        }
    }


    /**
     * Does nothing while events are disabled. Otherwise it may run one catch-up upload and then
     * registers the repeating upload job.
     */
    private void scheduleEventUpload() {
        if(!getInstance(context).getConfig().isEventEnabled()) return;
        EventUpload eventUpload = new EventUpload(context);
        // the upload interval is never shorter than 1800
        int delay = (int)getInstance(context).getConfig().getEventInterval();
        if(delay < 1800) delay = 1800;
        long lastTime = PrefStore.getInstance(context).getLong("sp_client_report_status", "event_last_upload_time", 0);

        // The interval counts seconds against millisecond timestamps. With 600 raised to 1800, the
        // one-off upload runs once more than 1,800,000 ms have passed since the stored time. It
        // always runs when no time is stored, because the default is 0.
        if(System.currentTimeMillis() - lastTime > delay * 1000){
            JobScheduler.getInstance(context).schedule(new EventUploadTask(this, eventUpload),10);
        }
        // If adding the repeating job fails, the job under "100886" is cancelled and the add is
        // retried once. That is the same key updateConfig cancels for events. The class lock keeps
        // concurrent callers from interleaving these steps.
        synchronized (ReportScheduler.class) {
            if(!JobScheduler.getInstance(context).addJobWithDelay(eventUpload, delay)) {
                JobScheduler.getInstance(context).cancelJob("100886");
                JobScheduler.getInstance(context).addJobWithDelay(eventUpload, delay);
            }
        }
    }


    final void flushPerf() {
        try {
            perfStore.flush();
        }catch (Exception e) {
            LogUtil.logWarning("wp: " + e.getMessage());
        }
    }

    /**
     * Same steps as scheduleEventUpload for performance records, with its own last-upload time, a
     * one-off delay of 15 and the key "100887".
     */
    private void schedulePerfUpload() {
        if(!getInstance(context).getConfig().isPerfEnabled()) return;
        PerfUpload perfUpload = new PerfUpload(context);
        int delay = (int)getInstance(context).getConfig().getPerfInterval();
        if (delay < 1800) delay = 1800;
        long lastTime = PrefStore.getInstance(context).getLong("sp_client_report_status", "perf_last_upload_time", 0);
        if(System.currentTimeMillis() - lastTime > delay * 1000){
            JobScheduler.getInstance(context).schedule(new PerfUploadTask(this, perfUpload), 15);
        }
        synchronized (ReportScheduler.class) {
            if(!JobScheduler.getInstance(context).addJobWithDelay(perfUpload, delay)) {
                JobScheduler.getInstance(context).cancelJob("100887");
                JobScheduler.getInstance(context).addJobWithDelay(perfUpload, delay);
            }
        }
    }


    /**
     * Fills a new EventRecord with the current time, the given type and name, a session id from
     * TextCodec.randomString(6), fixed version and code values, and the package name. appKey stays
     * null unless setAppKey ran first.
     */
    public EventRecord createEvent(int type, String eventName) {
        EventRecord event = new EventRecord();
        event.eventName = eventName;
        event.timestamp = System.currentTimeMillis();
        event.type = type;
        event.sessionId = TextCodec.randomString(6);
        event.version = 1000;
        event.subVersion = 1001;
        event.eventCode = "E100004";
        event.setPackageName(context.getPackageName());
        event.setAppKey(appKey);
        return event;
    }

    /**
     * If initialize has not supplied a config, ReportConfig.load reads one from the context on
     * first use.
     */
    public synchronized ReportConfig getConfig() {
        if(config == null) {
            config = ReportConfig.load(context);
        }
        return config;
    }


    public void scheduleUploads() {
        getInstance(context).scheduleEventUpload();
        getInstance(context).schedulePerfUpload();
    }


    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public void submitEvent(EventRecord event) {
        if(getConfig().isEventEnabled()) {
            executor.execute(new EventTask(this, event));
        }
    }

    /**
     * Both stores must be non-null. Each one immediately receives the shared map that the count
     * methods read.
     */
    public void initialize(ReportConfig config, DataCallback eventStore, NestedDataCallback perfStore) {
        this.config = config;
        this.eventStore = eventStore;
        this.perfStore = perfStore;
        eventStore.onDataReady(eventJobs);
        perfStore.onNestedDataReady(perfJobs);
    }



    public void submitPerf(PerfRecord perf) {
        if(getConfig().isPerfEnabled()) {
            executor.execute(new PerfTask(this, perf));
        }
    }


    /**
     * Returns early when no config has been set or loaded yet, or when all four values match the
     * current ones. Repeated identical calls therefore reschedule nothing.
     */
    public void updateConfig(boolean eventEnabled, boolean perfEnabled, long eventInterval, long perfInterval) {
        if(config == null) return;
        if(eventEnabled == config.isEventEnabled() && perfEnabled == config.isPerfEnabled() && eventInterval == config.getEventInterval() && perfInterval == config.getPerfInterval()) {
            return;
        }

        long oldEventInterval = config.getEventInterval();
        long oldPerfInterval = config.getPerfInterval();
        boolean oldEventEnabled = config.isEventEnabled();
        boolean oldPerfEnabled = config.isPerfEnabled();

        // Rebuilds the config from the new values, keeping the old app key and taking the device
        // id from CacheFiles.
        config = ReportConfig.builder().setDeviceId(CacheFiles.getDeviceId(context))
                .setAppKey(config.getAppKey()).setEventEnabled(eventEnabled).setEventInterval(eventInterval)
                .setPerfEnabled(perfEnabled).setPerfInterval(perfInterval).build(context);

        // Disabling cancels the repeating upload; enabling reschedules when it was disabled or
        // the interval changed.
        if (!config.isEventEnabled()) {
            JobScheduler.getInstance(context).cancelJob("100886");
        } else {
            if (!oldEventEnabled || oldEventInterval != config.getEventInterval()) {
                LogUtil.logDebug(context.getPackageName() + "reset event job " + config.getEventInterval());
                this.scheduleEventUpload();
            }
        }

        if (!config.isPerfEnabled()) {
            JobScheduler.getInstance(context).cancelJob("100887");
        } else {
            if (!oldPerfEnabled || oldPerfInterval != config.getPerfInterval()) {
                LogUtil.logDebug(context.getPackageName() + "reset perf job " + config.getPerfInterval());
                this.schedulePerfUpload();
            }
        }
    }


    /**
     * Queues a StringUtils runnable holding the context and event store, so it runs after any
     * records already queued. When events are disabled, nothing is queued.
     */
    public void uploadEvents() {
        if(getConfig().isEventEnabled()) {
            StringUtils stringUtils = new StringUtils();
            stringUtils.setContext(context);
            stringUtils.setCallback(eventStore);
            executor.execute(stringUtils);
        }
    }

    public void uploadPerf() {
        if(getConfig().isPerfEnabled()) {
            StringUtils stringUtils = new StringUtils();
            stringUtils.setCallback(perfStore);
            stringUtils.setContext(context);
            executor.execute(stringUtils);
        }
    }

}
