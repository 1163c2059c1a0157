/*
 * Keeps one process-wide dispatcher that owns a single worker thread and defines the job types run
 * against SQLite. BaseJob is the shared Runnable: run checks its context, helper and name, then
 * passes a DatabaseTransactionTask to FileLockHelper.runLocked with a lock file beside the job's
 * path. runNext passes getResult to the next job's onComplete, which dispatches that job.
 * QueryJob, InsertJob and DeleteJob supply execute for query, insert and delete. QueryJob
 * separates row parsing (readRow) from handling the finished list (onResult).
 */
package app.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据库操作的调度类，会开启单个线程
 */
public class JobDispatcher {

    /**
     * Written only under the class lock in getInstance; it is volatile so the unlocked first read
     * sees a fully built object.
     */
    private static volatile JobDispatcher instance;
    /**
     * Database helpers keyed by table name.
     */
    private final HashMap<String, MessageDbHelper> helpers = new HashMap<>();
    private final ArrayList<BaseJob> jobQueue = new ArrayList<>();
    /**
     * Core and maximum size are both 1, so runnables passed to execute run one at a time in
     * submission order from an unbounded queue.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 15, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private Context appContext;

    private JobDispatcher(Context context) {
        this.appContext = context;
    }

    private MessageDbHelper getHelper(String key) {
        MessageDbHelper helper = helpers.get(key);
        if (helper == null) {
            synchronized (helpers) {
                if (helper == null) {
                    // no helper can be created here
                    throw new NullPointerException();
                }
            }
        }
        return helper;
    }

    /**
     * Double-checked lazy creation: the first caller's context is stored, and contexts passed
     * later are ignored.
     */
    public static JobDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (JobDispatcher.class) {
                if (instance == null) {
                    instance = new JobDispatcher(context);
                }
            }
        }
        return instance;
    }

    public String getJobKeyFor(String tableName) {
        MessageDbHelper helper = getHelper(tableName);
        return helper.getDbName();
    }

    /**
     * Once the executor is shut down, the runnable is dropped silently rather than rejected.
     */
    public void execute(Runnable runnable) {
        if (!executor.isShutdown()) {
            executor.execute(runnable);
        }
    }

    public void dispatch(BaseJob job) {
        if (job != null) {
            throw new IllegalStateException("should exec init method first!");
        }
    }

    public static abstract class QueryJob<T> extends BaseJob {
        private List<String> columns;
        private String selection;
        private String[] selectionArgs;
        private String groupBy;
        private String having;
        private String orderBy;
        /**
         * A value of 0 or less means no LIMIT clause (see execute).
         */
        private int limit = 0;
        private List<T> results;

        public QueryJob(String tableName, List<String> columns, String selection, String[] selectionArgs,
                String groupBy, String having, String orderBy, int limit) {
            super(tableName);
            this.results = new ArrayList<>();
            this.columns = columns;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.groupBy = groupBy;
            this.having = having;
            this.orderBy = orderBy;
            this.limit = limit;
        }

        /**
         * Queries need only read access, so this overrides BaseJob's writable database.
         */
        @Override
        public SQLiteDatabase getDatabase() {
            return dbHelper.getReadableDatabase();
        }

        /**
         * Gives subclass a chance to create new query results.
         *
         * @param cursor A cursor with the results to query, may not be {@code null}.
         * @return A parsed query result in the result set of this query.
         */
        public abstract T readRow(Context context, Cursor cursor);

        /**
         * 执行查询，并通过{@link #readRow}逐行读取数据
         *
         * @param context 任务需要在context进程上运行
         * @param db      查询使用的数据库
         */
        @Override
        public void execute(Context context, SQLiteDatabase db) {
            // Cleared so a job that runs more than once does not keep rows from an earlier run.
            results.clear();

            // A null or empty column list becomes null, which makes SQLiteDatabase.query return
            // all columns.
            String[] mColumns = null;
            if (columns != null && columns.size() > 0) {
                mColumns = new String[columns.size()];
                columns.toArray(mColumns);
            }

            // For example, limit 1000 becomes "1000", while limit 0 passes null so every matching
            // row is returned.
            String mLimit = null;
            if (limit > 0) {
                mLimit = String.valueOf(limit);
            }

            Cursor cursor = db.query(tableName, mColumns, selection, selectionArgs, groupBy, having, orderBy, mLimit);
            // Rows for which readRow returns null are left out, and the cursor is closed before
            // onResult runs.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        T t = readRow(context, cursor);
                        if (t != null) {
                            results.add(t);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Also called with an empty list when the cursor is null or has no rows.
            onResult(context, results);
        }

        /**
         * 在读取完全部的数据后会调用该方法--业务代码和数据库读写代码分开
         */
        public abstract void onResult(Context context, List<T> results);
    }

    public static class InsertJob extends BaseJob {

        private ContentValues values;

        public InsertJob(String tableName, ContentValues values) {
            super(tableName);
            this.values = values;
        }

        @Override
        public void execute(Context context, SQLiteDatabase db) {
            // The row id, or -1, returned by insert is discarded.
            db.insert(tableName, null, values);
        }
    }

    public static class DeleteJob extends BaseJob {

        protected String[] whereArgs;
        private String whereClause;

        public DeleteJob(String tableName, String whereClause, String[] whereArgs) {
            super(tableName);
            this.whereClause = whereClause;
            this.whereArgs = whereArgs;
        }

        @Override
        public void execute(Context context, SQLiteDatabase db) {
            // A null whereClause deletes every row in the table; the returned count is discarded.
            db.delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * The table name doubles as jobName, which run treats as a file path to place the lock file.
     */
    public static abstract class BaseJob implements Runnable {

        private Random random = new Random();
        /**
         * run returns early while this is null, and getDatabase needs it set.
         */
        protected MessageDbHelper dbHelper = null;
        protected String tableName;
        private int retryCount = 0;
        /**
         * run returns early when this reference is null or its context has been cleared.
         */
        private WeakReference<Context> contextRef;
        private BaseJob nextJob;
        private String jobName;

        public BaseJob(String tableName) {
            this.tableName = tableName;
            jobName = tableName;
        }

        public SQLiteDatabase getDatabase() {
            return dbHelper.getWritableDatabase();
        }

        /**
         * Null by default, so the next job in a chain receives null unless a subclass overrides
         * this, as CountJob does.
         */
        public Object getResult() {
            return null;
        }

        public String getJobName() {
            return jobName;
        }

        /**
         * Moves the chain forward: the next job receives this job's getResult, for example
         * CountJob's row count, before onFinish runs on this job.
         */
        void runNext(Context context) {
            if (nextJob != null) {
                Object result = this.getResult();
                nextJob.onComplete(context, result);
            }
            this.onFinish(context);
        }

        public void onFinish(Context context) {
        }

        /**
         * 若存在nextJob则会调用该方法，可以理解为job链上下一级的执行请求
         */
        public void onComplete(Context context, Object arg) {
            // Gets a Job Dispatcher instance from local context.
            JobDispatcher dispatcher = JobDispatcher.getInstance(context);
            // arg is not used here; the job is submitted through the singleton, which is created
            // with this context only if none exists yet.
            dispatcher.dispatch(this);
        }

        /**
         * The operation to database performed by the job.
         *
         * @param context A context constructed from the application to get the database.
         * @param db      The database to operate on.
         */
        public abstract void execute(Context context, SQLiteDatabase db);

        public void setNextJob(BaseJob job) {
            nextJob = job;
        }

        /**
         * Called by the thread pool.
         */
        @Override
        public final void run() {
            /*============Make sure that context isn't left null=============*/
            if (contextRef == null) {
                return;
            }

            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // A null files directory also drops the job without running it.
            if (context.getFilesDir() == null) {
                return;
            }

            if (dbHelper == null) {
                return;
            }
            /*============Make sure that context isn't left null=============*/

            if (TextUtils.isEmpty(jobName)) {
                return;
            }

            // The lock file sits in the same directory as jobName and is named by
            // FileNameUtils.toLockFileName of its absolute path, so jobs on the same database path
            // share one lock file.
            File original = new File(jobName);
            FileLockHelper.runLocked(context,
                    new File(original.getParentFile(), FileNameUtils.toLockFileName(original.getAbsolutePath())),
                    new DatabaseTransactionTask(this, context));
        }
    }
}
