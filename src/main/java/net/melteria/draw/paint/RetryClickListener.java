/*
 * Answers the confirm button of the broken-draft dialog by queuing an InitDraftTask, so the
 * rebuild runs on the view's event queue rather than in the click handler.
 */
package net.melteria.draw.paint;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ConfirmNewDraftTask confirmTask;

    RetryClickListener(ConfirmNewDraftTask confirmNewDraftTask) {
        this.confirmTask = confirmNewDraftTask;
    }

    @Override
    public void onClick(View view) {
        PaintView paintView = this.confirmTask.draftLoadTask.loadDraftRunnable.view;
        paintView.queueEvent(new InitDraftTask(this));
    }
}
