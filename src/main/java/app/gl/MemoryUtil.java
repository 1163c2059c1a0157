package app.gl;

/**
 * How much memory is left for new bitmaps (export and draft save size their bitmaps by it).
 */
public class MemoryUtil {

    /** Bytes the heap can still grow by: its limit less what is in use now. */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // For example, a 512 MB max with 200 MB total and 50 MB free gives 512 − 150 = 362 MB.
        return runtime.maxMemory() - used;
    }
}
