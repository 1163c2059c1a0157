/*
 * Posts runnables, at once or after a delay, to one Handler bound to the main looper, reached
 * through a single instance made when the class loads.
 */
package net.melteria.draw.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread from any thread.
 */
public final class MainThreadPoster {

    private static final MainThreadPoster INSTANCE = new MainThreadPoster();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadPoster() {
    }

    public static MainThreadPoster getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
