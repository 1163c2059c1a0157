/*
 * Applies a width slider value to the local user's brush, but only when that brush's name matches
 * a StringCipher-decrypted constant. It turns the relative scale into an absolute width. On a
 * change it switches the brush preview on and, unless previewActive is set, reschedules the
 * controller's delayed task.
 */
package net.melteria.draw.activities;

import net.melteria.draw.paint.model.BrushModel;

import app.state.AppState;

import app.crypto.StringCipher;

class BrushWidthScaleTask implements Runnable {
    final LiquefyAnimationController controller;
    final float scale;

    BrushWidthScaleTask(LiquefyAnimationController controller, float scale) {
        this.controller = controller;
        this.scale = scale;
    }

    @Override
    public void run() {
        BrushModel.Brush.Builder builder = AppState.brushBuilders.get(controller.paintActivity.paintView.MINE_KEY);
        if (StringCipher.decrypt("HAgfEQQWGA==").equals(builder.getName())) {
            // Scale is relative to the canvas's shorter side, capped at 3000
            float newWidth = scale * Math.min(
                    Math.min(controller.paintActivity.paintView.getmWidth(), controller.paintActivity.paintView.getHeight()),
                    3000
            );
            // An unchanged width skips everything below. For example, scale 0.1 on a 1080 by 1920
            // canvas gives 0.1 × min(1080, 3000) = 108.
            if (newWidth != builder.getWidth()) {
                builder.setWidth(newWidth);
                if (!controller.previewActive) {
                    // Every pending mainHandler message is cleared before reposting, so each
                    // change within 250 ms pushes the delayed task back.
                    controller.paintActivity.mainHandler.removeCallbacksAndMessages(null);
                    controller.paintActivity.mainHandler.postDelayed(controller.delayedTask, 250L);
                }
                controller.paintActivity.paintView.liquidBrushPreview(true);
            }
        }
    }
}
