/*
 * Collects crash logs through one process-wide instance. saveCrash builds a BaseLogModel from the
 * crash fields and the AppInfoProvider and hands it to the LogStore on the caller's thread. init
 * and forceUpload each queue an upload pass on a single-thread executor. Each pass loads up to 20
 * stored logs, sends only the last one as JSON with its version name, code and time, and blocks on
 * a shared lock until the uploader's callback answers. Nothing is saved or sent until init has
 * supplied the store and uploader.
 */
package app.logreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import net.evretro.logreport.model.BaseLogModel;

import app.logreport.contract.AppInfoProvider;
import app.logreport.contract.LogStore;
import app.logreport.contract.LogUploader;
import app.logreport.contract.ReportCallback;

/**
 * 崩溃日志收集
 */
public class LogReporter {
    private static boolean debugEnabled;
    private LogUploader uploader;
    private Context context;
    private LogStore logStore;
    private AppInfoProvider appInfoProvider;
    private ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    private BlockingDeque<BaseLogModel> pendingLogs = new LinkedBlockingDeque<BaseLogModel>();

    private LogReporter() {
    }

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LogReporter instance;

    private void removeLogs(List<BaseLogModel> list) {
        logStore.remove(list);
    }

    /**
     * Reads from the last element, the same log whose JSON is uploaded; returns null for a null or
     * empty list.
     */
    private String getLastVersionName(List<BaseLogModel> list) {
        String vName = null;
        if (list != null && !list.isEmpty()) {
            vName = list.get(list.size() - 1).getVersionName();
        }
        return vName;
    }

    public static LogReporter getInstance() {
        if (instance == null) {
            synchronized (LogReporter.class) {
                if (instance == null) {
                    instance = new LogReporter();
                }
            }
        }

        return instance;
    }

    private String getLastVersionCode(List<BaseLogModel> list) {
        String vCode = null;
        if (list != null && !list.isEmpty()) {
            // String concatenation turns the version code into text for the uploader.
            vCode = list.get(list.size() - 1).getVersionCode() + "";
        }
        return vCode;
    }

    private String getLastVersionTime(List<BaseLogModel> list) {
        String vTime = null;
        if (list != null && !list.isEmpty()) {
            vTime = list.get(list.size() - 1).getVersionTime();
        }
        return vTime;
    }

    /**
     * With cleanData true, cleanVersionInfo runs on every loaded log, not only the encoded one.
     * Only the last log is encoded. Any exception from encoding leaves the result null.
     */
    private String buildLastLogJson(List<BaseLogModel> list, boolean cleanData) {
        String json = null;
        if (list != null && !list.isEmpty()) {
            if (cleanData) {
                for (BaseLogModel baseLogModel : list) {
                    baseLogModel.cleanVersionInfo();
                }
            }

            try {
                json = JsonUtil.toJson(list.get(list.size() - 1));
            } catch (Exception e2) {
            }
        }
        return json;
    }

    /**
     * Calling it again replaces the collaborators. It always queues an upload pass, so logs stored
     * by an earlier run start going out right away.
     */
    public static void init(Context ctx, AppInfoProvider appInfoProvider, LogStore logStore, LogUploader logUploader) {
        log("init");
        LogReporter reporter = getInstance();
        reporter.uploader = logUploader;
        reporter.appInfoProvider = appInfoProvider;
        reporter.logStore = logStore;
        reporter.context = ctx;
        reporter.uploadLogs();
    }

    /**
     * Monitor shared by an upload pass and its callback: the pass waits on it, and either callback
     * notifies it.
     */
    private final Object lock = new Object();

    private List<BaseLogModel> loadPendingLogs() {
        return LogReporter.this.logStore.load(20);
    }

    /**
     * Does nothing before init sets an uploader. Each call submits one pass. Passes run one after
     * another on the single upload thread, so a pass queued during a pending upload starts only
     * after that upload's callback.
     */
    private void uploadLogs() {
        if (uploader == null) {
            return;
        }

        log("uploadLogs 1");
        uploadExecutor.submit(new Runnable() {
            // Set by either callback. It is volatile so the waiting thread sees a callback that
            // ran on another thread.
            private volatile boolean finished;

            @Override
            public void run() {
                final List<BaseLogModel> logList = loadPendingLogs();
                if (logList == null || logList.size() == 0) {
                    log("uploadLogs 2");
                    return;
                }

                // Version fields are read before buildLastLogJson calls cleanVersionInfo on the
                // logs, so they come from the models as loaded.
                String versionName = getLastVersionName(logList);
                String versionCode = getLastVersionCode(logList);
                String versionTime = getLastVersionTime(logList);
                String json = buildLastLogJson(logList, true);

                // If any of the four values is empty, the whole loaded batch of up to 20 logs is
                // removed from the store and nothing is uploaded.
                if (TextUtils.isEmpty(versionName) || TextUtils.isEmpty(versionCode)
                        || TextUtils.isEmpty(versionTime) || TextUtils.isEmpty(json)) {
                    removeLogs(logList);
                    log("uploadLogs 3");
                    return;
                }

                log("uploadLogs: " + json);
                uploader.upload(json, versionName, versionCode, versionTime, new ReportCallback() {
                    @Override
                    public void onSuccess() {
                        log("uploadLogs 4");
                        finished = true;
                        // The sent log is removed only after a successful upload; on error it stays
                        // stored for a later pass.
                        removeLogs(logList.subList(logList.size() - 1, logList.size()));
                        // Notifying after the removal means the pass ends only once the store has
                        // dropped the sent log.
                        synchronized (lock) {
                            lock.notify();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        log("uploadLogs 5 : " + error);
                        finished = true;
                        synchronized (lock) {
                            lock.notify();
                        }
                    }
                });

                // 检查放在锁内，避免回调在检查与等待之间通知而永久等待
                synchronized (lock) {
                    if (!finished) {
                        try {
                            // The uploader must invoke one of the callbacks. Until it does, this
                            // thread stays here and queued passes cannot start. An interrupt ends
                            // the wait and the pass returns.
                            lock.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes to Logcat under the tag LogReporter only while debugEnabled is true; it starts false.
     */
    public static void log(String msg) {
        if (debugEnabled) {
            Log.d("LogReporter", msg);
        }
    }

    /**
     * Each pass sends at most one log, so repeated calls drain the store one log per successful
     * upload.
     */
    public void forceUpload() {
        log("forceUpload");
        uploadLogs();
    }

    /**
     * Returns false before init, or when building or saving the model throws. Otherwise it returns
     * the store's save result. It does not start an upload.
     */
    public boolean saveCrash(final String typeChar, final String positionText, final String logTime,
                             final String info, final long ts) {
        if (logStore == null) {
            return false;
        }

        try {
            log("saveCrash 1");
            return logStore.save(BaseLogModel.Factory.create(typeChar, positionText, logTime, info, ts, appInfoProvider));
        } catch (Exception e) {
            log("saveCrash 2");
            return false;
        }
    }
}
