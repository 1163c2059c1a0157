/*
 * Callback pair for a task's start and finish notifications.
 */
package app.listener;

public interface LifecycleCallback {
    void onFinish();
    void onStart();
}
