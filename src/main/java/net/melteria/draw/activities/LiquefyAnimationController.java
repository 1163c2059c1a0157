/*
 * Receives the liquify tool's ToolSettings callbacks and forwards each value to the paint view
 * inside a small task passed to queueEvent. previewActive is set by onEnd, cleared by onCancel,
 * and read by BrushWidthScaleTask. reset runs a 300 ms animator: its frames queue
 * LiquefyResetTask, and its end, through AnimatorEndListener and LiquefyResetEndPoster, queues
 * LiquefyResetEndTask.
 */
package net.melteria.draw.activities;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import tool.ToolSettings;

import app.crypto.StringCipher;

class LiquefyAnimationController implements ToolSettings {
    final PaintActivity paintActivity;
    boolean previewActive;
    /**
     * Posted on mainHandler 250 ms after a brush width change while previewActive is false;
     * onCancel removes it along with every other pending message.
     */
    final Runnable delayedTask;

    LiquefyAnimationController(PaintActivity activity, Runnable runnable) {
        this.paintActivity = activity;
        this.delayedTask = runnable;
    }

    private void onAnimationValue(ValueAnimator animator) {
        // The property name must match the one reset gives to PropertyValuesHolder; both come from
        // the same cipher string.
        float floatValue = (Float) animator.getAnimatedValue(StringCipher.decrypt("AgQdARUgBBsNEQ8E"));
        paintActivity.paintView.queueEvent(new LiquefyResetTask(this, floatValue));
    }

    @Override
    public void onClear() {
        // onStart and onClear differ only in the last runAfterCheck argument, false versus true.
        paintActivity.runAfterCheck(paintActivity.drawMode, null, 0, false, true);
    }

    @Override
    public void setSize(float size) {
        // The size value becomes the brush's smear strength, while setHardness feeds the width
        // scale.
        paintActivity.paintView.queueEvent(new SmearStrengthTask(this, size));
    }

    @Override
    public void setHardness(float hardness) {
        paintActivity.paintView.queueEvent(new BrushWidthScaleTask(this, hardness));
    }

    /**
     * Left empty, so mode changes have no effect on this tool.
     */
    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setSpacing(float spacing) {
        paintActivity.paintView.queueEvent(new LiquefyRecreateTask(this, spacing));
    }

    @Override
    public void setJitter(boolean enabled, float value) {
        paintActivity.paintView.queueEvent(new LiquefyRecreateDecideTask(this, enabled, value));
    }

    @Override
    public void onStart() {
        paintActivity.runAfterCheck(paintActivity.drawMode, null, 0, false, false);
    }

    @Override
    public void onEnd() {
        previewActive = true;
        paintActivity.paintView.queueEvent(new BrushPreviewShowTask(this));
    }

    @Override
    public void onCancel() {
        paintActivity.mainHandler.removeCallbacksAndMessages(null);
        paintActivity.paintView.queueEvent(new BrushPreviewHideTask(this));
        previewActive = false;
    }

    @Override
    public void reset() {
        // liquefyResetBegin is called directly, before the animator starts, whereas each frame and
        // the end are queued.
        paintActivity.paintView.liquefyResetBegin();
        // Animates the reset from 1 to 0, then finishes it on the render thread
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat(StringCipher.decrypt("AgQdARUgBBsNEQ8E"), 1.0F, 0.0F)
        );
        // With the ease-in-out interpolator the value is 1 at the start, 0.5 at 150 ms and 0 at
        // 300 ms.
        animator.setDuration(300L);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        LiquefyAnimationController controller = this;
        animator.addUpdateListener(animator2 -> controller.onAnimationValue(animator2));
        LiquefyResetEndPoster resetEndPoster = new LiquefyResetEndPoster(this);
        animator.addListener(new AnimatorEndListener(this, resetEndPoster));
        animator.start();
    }
}
