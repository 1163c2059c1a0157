/*
 * Runs cache work for brush history on one shared background thread, and also offers a synchronous
 * cache write and a zip-buffer loader. Both queued methods raise the history's sequence counter
 * before queuing and lower it once the task ends on any path, so a nonzero count means work is
 * still pending. The executor has a single thread, so queued tasks run one at a time in submission
 * order.
 */
package app.gl;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import net.melteria.draw.paint.model.ActionFragment;
import net.melteria.draw.utils.FileHelper;

import app.resource.StorageManager2;
import app.resource.ActionHistory;

public class BrushDatabase {

    /**
     * Shared instance; with the private constructor, every caller feeds the same worker queue.
     */
    public static BrushDatabase INSTANCE = new BrushDatabase();

    private ExecutorService worker = Executors.newSingleThreadExecutor();

    private BrushDatabase() {

    }

    /**
     * A null history means the task is dropped without running. Exceptions from the task are
     * printed and swallowed, and the finally block still lowers the counter.
     */
    public void executeTracked(ActionHistory history, Runnable task) {
        if (history != null) {
            history.sequence.incrementAndGet();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        history.sequence.decrementAndGet();
                    }
                }
            });
        }
    }

    /**
     * Returns null when the read times out.
     */
    public ByteBuffer loadZipBuffer(String path) {
        ByteBuffer byteBuffer = null;
        try {
            byteBuffer = FileHelper.readZipBuffer(path, FileHelper.ZipType.DEFAULT);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return byteBuffer;
    }

    /**
     * Skips the write when the file already exists or data is null, and each exit path lowers the
     * counter once. The callback runs only after a successful write, once the byte count returned
     * by the helper is added to both the global total and the fragment's total.
     */
    public void writeCacheAsync(ActionFragment fragment, ActionHistory history, String path, byte[] data, Runnable callback) {
        if (history != null) {
            history.sequence.incrementAndGet();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    if (new File(path).exists()) {
                        history.sequence.decrementAndGet();
                        return;
                    }
                    if (data != null) {
                        try {
                            long bytes = FileHelper.isNoMore(path, data, FileHelper.ZipType.DEFAULT);
                            StorageManager2.cacheBytes.addAndGet(bytes);
                            fragment.cacheSize.addAndGet(bytes);
                            callback.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            history.sequence.decrementAndGet();
                        }
                    } else {
                        history.sequence.decrementAndGet();
                    }
                }
            });
        }
    }

    /**
     * Same steps as the async write, but on the caller's thread and without touching any history
     * counter.
     */
    public void writeCacheSync(ActionFragment fragment, String path, byte[] data, Runnable callback) {
        if (new File(path).exists()) {
            return;
        }
        if (data != null) {
            try {
                long bytes = FileHelper.isNoMore(path, data, FileHelper.ZipType.DEFAULT);
                StorageManager2.cacheBytes.addAndGet(bytes);
                fragment.cacheSize.addAndGet(bytes);
                callback.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
