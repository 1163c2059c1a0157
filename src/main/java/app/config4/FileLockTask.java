/*
 * Runnable that writes the given payload into the tiny data store while holding both an in-process
 * monitor and an exclusive lock on a file under the app's files directory. Any exception is
 * logged, not rethrown, and the lock and file are released in every outcome.
 */
package app.config4;

import android.content.Context;

import com.xiaomi.push.hg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import app.logging.LogUtil;
import app.push.core.FileUtils3;

final  class FileLockTask implements Runnable {
    final Context context;
    final hg payload;

    FileLockTask(Context context, hg data) {
        this.context = context;
        this.payload = data;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The shared monitor serialises threads in this process; the file lock below serialises
        // processes.
        synchronized (DictionaryLoader.syncLock) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            try {
                // A file lock guards the tiny data across processes
                File file = new File(this.context.getFilesDir(), "tiny_data.lock");
                FileUtils3.createIfMissing(file);
                randomAccessFile = new RandomAccessFile(file, "rw");
                fileLock = randomAccessFile.getChannel().lock();
                DictionaryLoader.syncTinyData(this.context, this.payload);
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                // The lock is null when opening or locking failed, so release is attempted only
                // for a lock actually taken.
                if (fileLock != null && fileLock.isValid()) {
                    try {
                        fileLock.release();
                    } catch (IOException e2) {
                        LogUtil.logException(e2);
                    }
                }
                FileUtils3.closeQuietly(randomAccessFile);
            }
        }
    }
}
