/*
 * Lifecycle callback that also receives update, success and failure values.
 */
package app.listener;

/**
 * 任务回调
 */
public interface TaskCallback<Param> extends LifecycleCallback{
    void onUpdate(Param value);

    void onSuccess(Param value);

    void onFailure(Param value);
}
