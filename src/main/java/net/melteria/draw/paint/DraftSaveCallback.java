/*
 * Receives the result of the save that follows rebuilding a broken draft. On failure it shows the
 * error code in a toast and closes the activity. On success it queues ResetDraftTask so the
 * rebuilt draft is loaded again. onFinish does nothing.
 */
package net.melteria.draw.paint;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

class DraftSaveCallback implements PaintView.SaveStateCallback {
    final InitDraftTask initTask;

    DraftSaveCallback(InitDraftTask initDraftTask) {
        this.initTask = initDraftTask;
    }

    @Override
    public void onFailed(int i) {
        ToastHelper.show(ResourceHelper.getString(R.string.save_failed_error_code) + i, ToastHelper.ToastType.ERROR);
        this.initTask.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.finishActivity();
    }

    @Override
    public void onSuccess() {
        this.initTask.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.queueEvent(new ResetDraftTask(this));
    }

    @Override
    public void onFinish() {
    }
}
