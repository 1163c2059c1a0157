/*
 * Applies a new canvas size and its settings to the paint view, then posts one follow-up task to
 * the activity's message handler. The size changes first; ppi and the pixel-canvas flag are then
 * written to both the normal and the auto-save draw-data builders, so both saved forms agree. With
 * a reference path the follow-up loads that image; otherwise it records a created draft.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.model.DrawInfo;

class PaintActivity$ChangeCanvasSizeRunnable implements Runnable {
    final PaintActivity activity;

    final int width;

    final int height;

    final int ppi;

    final boolean pixelCanvas;

    final String referencePath;

    PaintActivity$ChangeCanvasSizeRunnable(PaintActivity activity, int width, int height, int ppi, boolean pixelCanvas,
            String referencePath) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.ppi = ppi;
        this.pixelCanvas = pixelCanvas;
        this.referencePath = referencePath;
    }

    @Override
    public void run() {
        this.activity.paintView.changeSize(this.width, this.height);
        DrawInfo drawInfo = this.activity.paintView.getDrawInfo();
        if (drawInfo != null) {
            drawInfo.getDrawDataBuilder().setPpi(this.ppi);
            drawInfo.getAutoSaveDrawDataBuilder().setPpi(this.ppi);
            drawInfo.getDrawDataBuilder().setPixelCanvas(this.pixelCanvas);
            drawInfo.getAutoSaveDrawDataBuilder().setPixelCanvas(this.pixelCanvas);
            // Only pixel canvases get the pixel brush set up and a refresh on the UI thread.
            if (this.pixelCanvas) {
                this.activity.paintView.initPixelBrush();
                this.activity.refreshOnUiThread();
            }
        }
        // The render is requested even when draw info is null, so the resized canvas is redrawn
        // either way.
        this.activity.paintView.requestRender();
        // Exactly one of the two follow-ups is posted, never both.
        if (this.referencePath != null) {
            this.activity.messageHandler
                    .post(new PaintActivity$ChangeCanvasSizeRunnable$MarkPixelCanvasRunnable(this));
        } else {
            this.activity.messageHandler.post(
                    new PaintActivity$ChangeCanvasSizeRunnable$StatisticsCreateDraftRunnable(this, drawInfo));
        }
    }
}
