/*
 * Singleton that checks stat events against a config switch and a package filter. It turns each
 * accepted event into an insert job for the message database and submits that job to
 * JobDispatcher. UploadJob and DeleteTimeJob read the package-visible context and callback fields.
 * They call saveTimestamp to record when they ran in a private preferences file.
 */
package app.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config4.ConfigManager;
import app.config4.StatEventFilter;

import com.xiaomi.push.hg;
import com.xiaomi.push.hh;

public class StatManager {
    Context context;
    AppLifecycleCallback callback;
    private final String PREF_NAME = "push_stat_sp";
    private final String KEY_UPLOAD_TIME = "upload_time";
    private final String KEY_DELETE_TIME = "delete_time";
    private final String KEY_CHECK_TIME = "check_time";
    private static volatile StatManager instance;
    private JobScheduler.Job uploadJob = new UploadJob(this);
    private JobScheduler.Job cleanJob = new CleanJob(this);
    private JobScheduler.Job deleteJob = new DeleteTimeJob(this);
    private PushStatListener listener;
    private String cachedTag;
    private String uploadTag;

    private StatManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and contexts passed later
     * are ignored.
     */
    public static StatManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager(context);
                }
            }
        }
        return instance;
    }

    private boolean isStatEnabled() {
        ConfigManager config = ConfigManager.getInstance(context);
        // Defaults to true, so stats stay enabled when the config holds no value for this key.
        return config.getBoolean(hh.StatDataSwitch.OooO0OO(), true);
    }

    final String getDbPath() {
        // Resolves to the app's databases directory, for example .../databases/MessageInfo.db;
        // jobs also use this path as their table name and lock location.
        return context.getDatabasePath(MessageDbConfig.DB_NAME).getAbsolutePath();
    }

    /**
     * Stores System.currentTimeMillis under the given key, such as upload_time or delete_time.
     */
    final void saveTimestamp(String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, System.currentTimeMillis());
        SharedPrefsHelper.apply(editor);
    }

    public String getUploadTag() {
        return uploadTag;
    }

    public void processStatInfo(hg info) {
        if (!isStatEnabled()) {
            return;
        }

        // The insert job is built only after both the switch check and the package filter pass.
        String pkg = info.Oooo00O();
        if (!StatEventFilter.isAccepted(pkg)) {
            return;
        }

        String dbPath = getDbPath();
        JobDispatcher.BaseJob insertJob = StatInsertJobFactory.create(context, dbPath, info);
        enqueueJob(insertJob);
    }

    public void processEvent(String event) {
        if (!isStatEnabled()) {
            return;
        }

        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Parsing happens only after the switch and empty checks pass.
        hg info = StatInfoParser.parse(context, event);
        processStatInfo(info);
    }

    public void notifyListener(String event, String pkg, Boolean isRemove) {
        if (listener != null) {
            if (isRemove) {
                listener.onRemove(context, pkg, event);
            } else {
                listener.onAdd(context, pkg, event);
            }
        }
    }

    public void enqueueJob(JobDispatcher.BaseJob job) {
        JobDispatcher dispatcher = JobDispatcher.getInstance(context);
        // Every job, including those from processStatInfo, goes through the same single-thread
        // singleton dispatcher.
        dispatcher.dispatch(job);
    }

    public String getCachedTag() {
        return cachedTag;
    }
}
