/*
 * Runnable queued by LiquefyAnimationController.onCancel, after it clears pending mainHandler
 * work, that calls liquidBrushPreview(false) on the paint view.
 */
package net.melteria.draw.activities;

class BrushPreviewHideTask implements Runnable {
    final LiquefyAnimationController controller;

    BrushPreviewHideTask(LiquefyAnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.paintActivity.paintView.liquidBrushPreview(false);
    }
}
