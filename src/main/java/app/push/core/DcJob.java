/*
 * Base for data-collection jobs whose results are encrypted with the push connection token and
 * appended to a shared file in the app's external files directory. run filters the job through its
 * key, the mutual-exclusion gate, the token, isEnabled and an optional repeat check. It then wraps
 * getJobKey, the current time and buildJobInfo into an hk record and hands it to saveResultToFile,
 * and submitResult feeds prebuilt records into the same writer. Writes are serialized within the
 * process by LockHolder.LOCK and across processes by a file lock on push_cdata.lock.
 */
package app.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config4.ConfigManager;
import app.logging.LogUtil;
import com.xiaomi.push.he;
import com.xiaomi.push.hh;
import com.xiaomi.push.hk;
import com.xiaomi.push.o00O0O_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public abstract class DcJob extends JobScheduler.Job {
    protected int jobId;
    protected Context context;

    public DcJob(Context context, int jobId) {
        this.jobId = jobId;
        this.context = context;
    }

    /**
     * Nothing is stored without a connection that has a non-empty token, or when the item's
     * OooOO0O() value is empty.
     */
    public static void submitResult(Context context, hk item) {
        String token;
        PushConnection connection = AppExecutors.getInstance().getConnection();
        if (connection == null) {
            token = "";
        } else {
            token = connection.getToken();
        }
        if (!TextUtils.isEmpty(token)) {
            if (TextUtils.isEmpty(item.OooOO0O())) {
                return;
            }
            saveResultToFile(context, item, token);
        }
    }

    private static void saveResultToFile(Context context, hk item, String token) {
        byte[] serialized = o00O0O_2.OooO0OO(item);
        byte[] payload = JobDataCipher.encrypt(token, serialized);
        // A null or empty ciphertext, for example from an encryption failure, writes nothing.
        if (payload != null && payload.length != 0) {
            synchronized (LockHolder.LOCK) {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                BufferedOutputStream bufferedOutputStream = null;
                try {
                    File lockFile = new File(context.getExternalFilesDir(null), "push_cdata.lock");
                    FileUtils3.ensureFileExists(lockFile);
                    randomAccessFile = new RandomAccessFile(lockFile, "rw");
                    // The blocking channel lock keeps other processes holding the same lock file
                    // from interleaving records while the data file is appended to.
                    fileLock = randomAccessFile.getChannel().lock();
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(context.getExternalFilesDir(null), "push_cdata.data"), true));
                    // each record is written as its length followed by the encrypted bytes
                    bufferedOutputStream.write(ByteUtil.intToBytes(payload.length));
                    bufferedOutputStream.write(payload);
                    bufferedOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The lock is released before the streams close; I/O errors are printed and
                    // that record is lost.
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException ignored) {
                        }
                    }
                    FileUtils3.closeQuietly(bufferedOutputStream);
                    FileUtils3.closeQuietly(randomAccessFile);
                }
            }
        }
    }

    private String getResultTimeKey() {
        return "dc_job_result_time_" + getKey();
    }

    private String getResultKey() {
        return "dc_job_result_" + getKey();
    }

    protected boolean shouldCheckRepeat() {
        return false;
    }

    public abstract he buildJobInfo();

    public abstract String getJobKey();

    protected boolean isMutualExclusive() {
        // A true result means another holder has priority and this job must not run; jobId is
        // passed as the interval.
        return JobDataCipher.shouldRunJob(this.context, String.valueOf(getKey()), jobId);
    }

    protected boolean isEnabled() {
        return true;
    }

    @Override
    public void run() {
        String jobKey = getJobKey();
        if (TextUtils.isEmpty(jobKey)) {
            return;
        }
        if (isMutualExclusive()) {
            LogUtil.logInfo("DC run job mutual: " + getKey());
            return;
        }
        PushConnection connection = AppExecutors.getInstance().getConnection();
        String token = connection == null ? "" : connection.getToken();
        if (TextUtils.isEmpty(token) || !isEnabled()) {
            return;
        }
        if (shouldCheckRepeat()) {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("mipush_extra", 0);
            // The repeat check applies only when the digest stored for this job matches the digest
            // of the current key.
            if (TextCodec.digest(jobKey).equals(sharedPreferences.getString(getResultKey(), null))) {
                long lastTime = sharedPreferences.getLong(getResultTimeKey(), 0L);
                int repeatInterval = ConfigManager.getInstance(this.context).getInt(hh.DCJobUploadRepeatedInterval.OooO0OO(), 604800);
                // Elapsed time is in seconds. With the last result 600 s old, a jobId of 3600
                // skips the run. A jobId of 300 with the default 604800-second interval keeps the
                // record but replaces its key with same_ plus the last time.
                if ((System.currentTimeMillis() - lastTime) / 1000 < this.jobId) {
                    return;
                } else if ((System.currentTimeMillis() - lastTime) / 1000 < repeatInterval) {
                    jobKey = "same_" + lastTime;
                }
            }
        }
        hk item = new hk();
        item.OooOO0(jobKey);
        item.OooO0oo(System.currentTimeMillis());
        item.OooO(buildJobInfo());
        saveResultToFile(this.context, item, token);
    }
}
