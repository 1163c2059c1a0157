/*
 * Callback that receives integer progress updates from a running operation.
 */
package app.gif;

/**
 * 进度监听
 */
public interface ProgressListener {
    void onProgress(int progress);
}
