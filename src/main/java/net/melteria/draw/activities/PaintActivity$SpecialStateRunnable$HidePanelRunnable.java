/*
 * UI-thread cleanup after layer selection ends. It hides the selection settings panel when that
 * panel exists, restores palette visibility, applies the requested panel mode, and may then run
 * the completion callback.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$SpecialStateRunnable$HidePanelRunnable implements Runnable {
    PaintActivity$SpecialStateRunnable stateRunnable;

    PaintActivity$SpecialStateRunnable$HidePanelRunnable(PaintActivity$SpecialStateRunnable stateRunnable) {
        this.stateRunnable = stateRunnable;
    }

    public void run() {
        if (stateRunnable.activity.selectionSettingView != null) {
            stateRunnable.activity.selectionSettingView.setVisibility(View.GONE);
        }
        stateRunnable.activity.setColorPaletteVisible(stateRunnable.activity.baseColorTop);
        stateRunnable.activity.setPanelMode(stateRunnable.panelMode);

        // onDone runs only when requested and present and the image preview is not VISIBLE;
        // INVISIBLE and GONE both pass.
        if (stateRunnable.runIfPreviewHidden && stateRunnable.onDone != null && stateRunnable.activity.imagePreviewView.getVisibility() != View.VISIBLE) {
            stateRunnable.onDone.run();
        }
    }
}
