/*
 * Hands the result of a draft save on to the next step: onSaved runs the stored runnable, while
 * progress reports and cancellation are ignored, so a cancelled save never reaches that runnable.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.PaintView;

class PaintActivity$SaveDraftClickListener2$DraftSaveListener implements PaintView.SaveStateCallback {

    Runnable runnable;
    PaintActivity$SaveDraftClickListener2 saveDraftListener;

    PaintActivity$SaveDraftClickListener2$DraftSaveListener(PaintActivity$SaveDraftClickListener2 saveDraftListener, Runnable runnable) {
        this.saveDraftListener = saveDraftListener;
        this.runnable = runnable;
    }

    @Override
    public void onSaved() {
        runnable.run();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onCancelled() {
    }
}
