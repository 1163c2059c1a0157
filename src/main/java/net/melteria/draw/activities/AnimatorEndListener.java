/*
 * Turns the end of an Android animator into a delayed runnable. Whichever onAnimationEnd overload
 * the platform calls, the stored end action is posted on the activity's messageHandler 50 ms
 * later. Start, repeat and cancel callbacks do nothing.
 */
package net.melteria.draw.activities;

import android.animation.Animator;

class AnimatorEndListener implements Animator.AnimatorListener {
    final LiquefyAnimationController controller;
    final Runnable endAction;

    AnimatorEndListener(LiquefyAnimationController controller, Runnable runnable) {
        this.controller = controller;
        this.endAction = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean isReverse) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled animation
        // still runs the end action.
        controller.paintActivity.messageHandler.postDelayed(endAction, 50L);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        controller.paintActivity.messageHandler.postDelayed(endAction, 50L);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator, boolean isReverse) {
    }
}
