/*
 * UI-thread cleanup after a shape is ended: it hides the image preview and resets the line type
 * for MINE_KEY to NORMAL. Unlike the other cleanups, it never runs the completion callback.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.paint.model.DrawModel;

class PaintActivity$SpecialStateRunnable$ResetLineTypeRunnable implements Runnable {
    PaintActivity$SpecialStateRunnable stateRunnable;

    PaintActivity$SpecialStateRunnable$ResetLineTypeRunnable(PaintActivity$SpecialStateRunnable stateRunnable) {
        this.stateRunnable = stateRunnable;
    }

    public void run() {
        stateRunnable.activity.imagePreviewView.setVisibility(View.GONE);
        stateRunnable.activity.paintView.setLineType(DrawModel.DrawLine.LineType.NORMAL, stateRunnable.activity.paintView.MINE_KEY);
    }
}
