/*
 * Runs background work on one lazily created cached thread pool shared through the single
 * INSTANCE, since the constructor is private; callers hand a Runnable to execute and never manage
 * threads themselves.
 */
package net.melteria.draw.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor2 {

    public static final BackgroundExecutor2 INSTANCE = new BackgroundExecutor2();

    private BackgroundExecutor2() {
    }

    private ExecutorService executor;

    /**
     * Creates the pool on the first call and returns the same pool afterwards, so no threads exist
     * until the first task arrives.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public void execute(Runnable run) {
        ExecutorService executor = getExecutor();
        if (executor != null) {
            executor.execute(run);
        } else {
            new Thread(run).start();
        }
    }
}
