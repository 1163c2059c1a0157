/*
 * Receives paint screen events: cancel, loading and visibility toggles, scroll deltas, refresh,
 * retry, start and finish.
 */
package app.callback;

public interface PaintControlListener {

    void onCancel();

    void onLoadingChanged(boolean loading);

    void onScrolled(int dx, int dy);

    void onVisibilityChanged(boolean visible);

    void onRefresh();

    void onRetry();

    void onStart2();

    void onFinish();
}
