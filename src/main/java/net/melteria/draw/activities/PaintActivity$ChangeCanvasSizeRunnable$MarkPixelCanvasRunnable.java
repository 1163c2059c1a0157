/*
 * Posted by the canvas-resize runnable when a reference path was given: marks a draft save as
 * pending, then loads that reference image with the flag true.
 */
package net.melteria.draw.activities;

class PaintActivity$ChangeCanvasSizeRunnable$MarkPixelCanvasRunnable implements Runnable {
    final PaintActivity$ChangeCanvasSizeRunnable parent;

    PaintActivity$ChangeCanvasSizeRunnable$MarkPixelCanvasRunnable(PaintActivity$ChangeCanvasSizeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.draftSavePending = true;
        parent.activity.loadReferenceImage(parent.referencePath, true);
    }
}
