/*
 * Posted by the canvas-resize runnable when no reference path was given; records a newly created
 * draft in the statistics manager, keyed by the draw info's folder name, with type CREATE_NEW.
 */
package net.melteria.draw.activities;

import net.melteria.draw.enums.DataStatisticCreateDraftType;
import net.melteria.draw.paint.model.DrawInfo;

import app.config3.DataStatisticManager;

class PaintActivity$ChangeCanvasSizeRunnable$StatisticsCreateDraftRunnable implements Runnable {
    final PaintActivity$ChangeCanvasSizeRunnable parent;

    final DrawInfo info;

    PaintActivity$ChangeCanvasSizeRunnable$StatisticsCreateDraftRunnable(PaintActivity$ChangeCanvasSizeRunnable parent,
            DrawInfo info) {
        this.parent = parent;
        this.info = info;
    }

    @Override
    public void run() {
        // The draw info comes from the paint view and may be null, in which case nothing is
        // recorded.
        if (this.info != null) {
            DataStatisticManager.getInstance().addCreatedDraft(this.info.getFolderName(),
                    DataStatisticCreateDraftType.CREATE_NEW);
        }
    }
}
