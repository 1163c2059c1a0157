package app.gl;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs file work (cache writes and deletes of the paint history) off the GL thread, one task at a time,
 * in order, keeping each owner's last task.
 */
public enum FileExecutor {
    INSTANCE;

    /**
     * One worker thread runs tasks one after another in submit order, so a later delete never
     * overtakes an earlier write.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keys are weak, so an owner that is no longer referenced drops its entry. A new task replaces
     * that owner's previous future.
     */
    private final Map<Object, Future<?>> lastTasks = new WeakHashMap<>();

    public synchronized Future<?> executeTracked(Object owner, Runnable task) {
        Future<?> future = executor.submit(task);
        lastTasks.put(owner, future);
        return future;
    }
}
