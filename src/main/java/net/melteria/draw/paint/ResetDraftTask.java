/*
 * Final step after a rebuilt draft is saved: it turns fix-draft mode off, resets resources for the
 * current load mode and loads the draft again through the normal path.
 */
package net.melteria.draw.paint;

class ResetDraftTask implements Runnable {
    final DraftSaveCallback saveCallback;

    ResetDraftTask(DraftSaveCallback callback) {
        this.saveCallback = callback;
    }

    @Override
    public void run() {
        this.saveCallback.initTask.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.paintVariables.setFixDraft(false);
        PaintView paintView = this.saveCallback.initTask.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view;
        paintView.resetResource(paintView.paintVariables.getLoadMode());
        this.saveCallback.initTask.retryListener.confirmTask.draftLoadTask.loadDraftRunnable.view.loadDraft();
    }
}
