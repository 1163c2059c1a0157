/*
 * Animates a fill over a rectangle step by step. Each run hands the view a FillPotBlitTask that
 * draws the radial fill at the current progress. It then reschedules itself through longHandler
 * and QueueFillPotTask until progress reaches 1. The last run draws the full fill through the
 * layer's native layer, clears the animation flags, flushes both renderers and hides the loading
 * view if asked. Every run ends by requesting a render of the rectangle.
 */
package net.melteria.draw.paint;

import android.graphics.Rect;
import android.os.Handler;

import layer.Layer;

class FillPotAnimTask implements Runnable {
    final PaintView view;
    final PaintView.RenderState renderState;
    final Rect rect;
    final boolean flagA;
    final boolean flagB;
    final boolean flagC;
    final int paramA;
    final int paramB;
    final Layer layer;
    final boolean showLoading;
    final int requestFlags;
    final float stepSize;
    final long frameDelayMs;
    /**
     * Progress starts at one step and gains one step per run, so the first drawn frame is at about
     * 0.10. The final draw happens on the run that brings it to 1 or above.
     */
    float progress;
    float frameCount;
    private long startTime;

    FillPotAnimTask(PaintView paintView, PaintView.RenderState renderState, Rect rect, boolean z, boolean z2, boolean z3, int i, int i2, Layer layer, boolean z4, int i3) {
        this.view = paintView;
        this.renderState = renderState;
        this.rect = rect;
        this.flagA = z;
        this.flagB = z2;
        this.flagC = z3;
        this.paramA = i;
        this.paramB = i2;
        this.layer = layer;
        this.showLoading = z4;
        this.requestFlags = i3;
        this.stepSize = 0.05f;
        this.frameDelayMs = 15L;
        this.progress = this.stepSize;
        this.frameCount = 0.0f;
    }

    @Override
    public void run() {
        // frameCount is 0 only on the first run, so the start time is taken once and every later
        // delay is measured from it.
        if (this.frameCount == 0.0f) {
            this.startTime = System.currentTimeMillis();
        }
        this.view.mDragColorFillPotRunnable = new FillPotBlitTask(this);
        this.frameCount += 1.0f;
        this.progress += this.stepSize;
        float f = this.progress;
        if (f < 1.0f) {
            PaintView paintView = this.view;
            Handler handler = paintView.longHandler;
            // For frame 3 the target is 3 * 15 = 45 ms after the start. If 30 ms have passed the
            // delay is 15 ms; if 60 ms have passed it is 0.
            QueueFillPotTask queueFillPotTask = new QueueFillPotTask(this, this);
            // Delay so that each frame lands on its scheduled time since the start
            handler.postDelayed(queueFillPotTask, (long) Math.max(0.0f, (this.frameCount * ((float) this.frameDelayMs)) - (System.currentTimeMillis() - this.startTime)));
        } else {
            // The final fill goes into the layer with progress 1.0, unlike the in-between frames
            // drawn by FillPotBlitTask.
            this.layer.getNativeLayer().drawRectRadial(this.renderState.renderer.getSurface(), this.rect, 1.0f, true, PaintView.BlitType.NORMAL, this.flagA, this.flagB, this.flagC, this.renderState.layer, false, 1.0f, this.paramA, this.paramB);
            this.view.mPlayFillPotAnim = false;
            this.view.mCanTouchCanvas = true;
            // Clearing the blit task and the flags lets touches reach the canvas again.
            this.view.mDragColorFillPotRunnable = null;
            PaintView.RenderState renderState = this.renderState;
            renderState.renderer.flush();
            this.view.mCanvas.flush();
            if (this.showLoading) {
                this.view.showPaintLoadingView(false);
            }
        }
        PaintView paintView2 = this.view;
        paintView2.requestRender(this.rect, this.requestFlags);
    }
}
