/*
 * UI-thread cleanup after a filter or selection edit ends. It hides the filter settings view,
 * detaches its listener and removes its setting views, then restores palette visibility and the
 * panel mode.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$SpecialStateRunnable$HideSettingsRunnable implements Runnable {
    PaintActivity$SpecialStateRunnable stateRunnable;

    PaintActivity$SpecialStateRunnable$HideSettingsRunnable(PaintActivity$SpecialStateRunnable stateRunnable) {
        this.stateRunnable = stateRunnable;
    }

    public void run() {
        stateRunnable.activity.filterSettingView.setVisibility(View.GONE);
        stateRunnable.activity.filterSettingView.setListener(null);
        stateRunnable.activity.filterSettingView.removeSettingViews();
        stateRunnable.activity.setColorPaletteVisible(stateRunnable.activity.baseColorTop);
        stateRunnable.activity.setPanelMode(stateRunnable.panelMode);
        // As in the other cleanups, onDone is skipped while the image preview is VISIBLE or when
        // runIfPreviewHidden is false.
        if (stateRunnable.runIfPreviewHidden && stateRunnable.onDone != null && stateRunnable.activity.imagePreviewView.getVisibility() != View.VISIBLE) {
            stateRunnable.onDone.run();
        }
    }
}
