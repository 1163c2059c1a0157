/*
 * Task callback that decides what follows a task: success saves the draft through the paint view
 * with a progress callback, while failure runs afterSave directly. Start, update and finish do
 * nothing.
 */
package net.melteria.draw.activities;

import app.listener.TaskCallback;

class PaintActivity$SaveDraftCallback implements TaskCallback {
    final PaintActivity activity;

    final String text;

    final Runnable afterSave;

    PaintActivity$SaveDraftCallback(PaintActivity activity, String text, Runnable afterSave) {
        this.activity = activity;
        this.text = text;
        this.afterSave = afterSave;
    }

    /** Execute when starting to execute the task */
    @Override
    public void onStart() {
    }

    @Override
    public void onUpdate(Object result) {

    }

    /** Execute when task is finished */
    @Override
    public void onFinish() {
    }

    @Override
    public void onFailure(Object result) {
        // On failure no save happens, but afterSave still runs so that the caller's next step
        // proceeds.
        this.afterSave.run();
    }

    @Override
    public void onSuccess(Object result) {
        this.activity.paintView.saveDraft(new SaveProgressCallback(this));
    }
}
