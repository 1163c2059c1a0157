/*
 * Draws one in-between frame of the fill animation. While its FillPotAnimTask's progress is below
 * 1, it finishes pending rendering and draws the radial fill at that progress through the view's
 * brush renderer. At 1 or above it draws nothing, because FillPotAnimTask makes the final draw
 * itself.
 */
package net.melteria.draw.paint;

import app.state.AppState;

class FillPotBlitTask implements Runnable {
    final FillPotAnimTask animTask;

    FillPotBlitTask(FillPotAnimTask fillPotAnimTask) {
        this.animTask = fillPotAnimTask;
    }

    @Override
    public void run() {
        if (this.animTask.progress < 1.0f) {
            AppState.finishRendering();
            BrushRenderer brushRenderer = this.animTask.view.mCanvas;
            GlRenderTarget surface = this.animTask.renderState.renderer.getSurface();
            FillPotAnimTask fillPotAnimTask = this.animTask;
            brushRenderer.drawRectRadial(surface, fillPotAnimTask.rect, 1.0f, false, PaintView.BlitType.NORMAL, fillPotAnimTask.flagA, fillPotAnimTask.flagB, fillPotAnimTask.flagC, fillPotAnimTask.renderState.layer, true, fillPotAnimTask.progress, fillPotAnimTask.paramA, fillPotAnimTask.paramB);
        }
    }
}
