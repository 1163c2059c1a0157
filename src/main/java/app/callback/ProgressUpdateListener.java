/*
 * Reports the current progress together with the time elapsed so far.
 */
package app.callback;

public interface ProgressUpdateListener {
    void onProgressUpdate(int progress, long elapsedTime);
}
