/*
 * Runnable queued by LiquefyAnimationController.onEnd, right after it sets previewActive, that
 * calls liquidBrushPreview(true) on the paint view.
 */
package net.melteria.draw.activities;

class BrushPreviewShowTask implements Runnable {
    final LiquefyAnimationController controller;

    BrushPreviewShowTask(LiquefyAnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.paintActivity.paintView.liquidBrushPreview(true);
    }
}
