package transfer;

import net.melteria.draw.utils.FileHelper;

/**
 * State of the cloud backup's transfer (backup upload, restore download): whether one runs, and the
 * sizes and speeds the backup screen shows.
 */
public class TransferHelper {
    /**
     * volatile, so a change made on a transfer thread is seen by the UI thread.
     */
    private static volatile boolean busy;

    /** A transfer starts (true) or ends (false). */
    public static void setBusy(boolean value) {
        busy = value;
    }

    public static boolean isBusy() {
        return busy;
    }

    /** The transfer's progress is no longer shown: it ended, failed or was cancelled. */
    public static void hideLoading() {
        // Only clears the busy flag.
        busy = false;
    }

    /** Stops following the running transfer before another one (a restore) starts. */
    public static void stopTask() {
        // Like hideLoading, only clears the busy flag; nothing else is stopped here.
        busy = false;
    }

    /** Bytes per second as a size per second. */
    public static String formatSpeed(long bytesPerSecond) {
        return FileHelper.formatSize(bytesPerSecond) + "/s";
    }
}
