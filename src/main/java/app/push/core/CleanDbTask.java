/*
 * Checks the size of the message database file and, when it exceeds MessageDbConfig.MAX_DB_SIZE,
 * builds a three-job chain and hands its head to JobDispatcher. The chain first deletes rows with
 * status 2, then counts the remaining rows, then runs an upload job from JsonCache. Each link set
 * by setNextJob is started through BaseJob.runNext once the job before it finishes. The task does
 * nothing when the context reference is absent or already cleared.
 */
package app.push.core;

import android.content.Context;

import app.logging.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 数据库文件超过上限时，通过{@link JobDispatcher}启动一个job链：
 * 先删除已上传的消息，再统计消息数量，最后执行后续任务
 */
public class CleanDbTask implements Runnable {

    private String dbPath;
    private WeakReference<Context> contextRef = null;

    public CleanDbTask(String dbPath, WeakReference<Context> contextRef) {
        this.dbPath = dbPath;
        this.contextRef = contextRef;
    }

    @Override
    public void run() {
        if (contextRef == null) {
            return;
        }

        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // getFileSize returns 0 for a missing file, below API 21 or on error, so in those cases
        // the cleanup chain is skipped.
        long size = FileUtils2.getFileSize(dbPath);

        if (size > MessageDbConfig.MAX_DB_SIZE) {//50M,处理数据库内存占用
            JobDispatcher.BaseJob deleteJob = MessageDeleteJob.buildDeleteJob(dbPath);
            JobDispatcher.BaseJob countJob = CountJob.buildCountJob(dbPath);
            deleteJob.setNextJob(countJob);
            JobDispatcher.BaseJob uploadJob = JsonCache.buildUploadJob(context, dbPath, 1000);
            countJob.setNextJob(uploadJob);
            JobDispatcher.getInstance(context).dispatch(deleteJob);
        } else {
            LogUtil.logVerbose("=====> do not need clean db");
        }
    }
}
