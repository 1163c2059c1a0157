/*
 * UI-thread cleanup after liquefy ends. It refreshes the undo/redo state, hides the liquefy panel
 * when it exists and applies the panel mode, then runs onDone only when requested and the image
 * preview is not VISIBLE.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$SpecialStateRunnable$ResetPanelRunnable implements Runnable {
    PaintActivity$SpecialStateRunnable stateRunnable;

    PaintActivity$SpecialStateRunnable$ResetPanelRunnable(PaintActivity$SpecialStateRunnable stateRunnable) {
        this.stateRunnable = stateRunnable;
    }

    public void run() {
        stateRunnable.activity.refreshUndoRedoState(0);

        if (stateRunnable.activity.liquefyPanel != null)
            stateRunnable.activity.liquefyPanel.setVisibility(View.GONE);
        stateRunnable.activity.setPanelMode(stateRunnable.panelMode);
        if (stateRunnable.runIfPreviewHidden && stateRunnable.onDone != null && stateRunnable.activity.imagePreviewView.getVisibility() != View.VISIBLE) {
            stateRunnable.onDone.run();
        }
    }
}
