package net.melteria.draw.utils;

import android.os.SystemClock;

/**
 * Remembers when the app went to the background; back in front after a long absence, a reminder
 * is pending until a screen takes it.
 */
public final class UpdateReminder {

    /**
     * 30 minutes in the background make a reminder pending.
     */
    private static final long EXPIRE_MILLIS = 30L * 60 * 1000;
    private static final UpdateReminder instance = new UpdateReminder();

    private long backgroundAt;
    private boolean pending;

    public static UpdateReminder getInstance() {
        return instance;
    }

    public void recordTime() {
        // elapsedRealtime keeps counting while the device sleeps and does not follow changes to
        // the wall clock.
        backgroundAt = SystemClock.elapsedRealtime();
    }

    public void markPendingIfExpired() {
        // A backgroundAt of 0 means recordTime was never called, and then nothing becomes pending.
        if (backgroundAt > 0 && SystemClock.elapsedRealtime() - backgroundAt > EXPIRE_MILLIS) {
            pending = true;
        }
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Pending stays true until a screen clears it here; markPendingIfExpired only ever sets it.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
