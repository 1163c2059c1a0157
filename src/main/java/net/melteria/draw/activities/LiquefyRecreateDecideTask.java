/*
 * Queued by LiquefyAnimationController.setJitter. It passes the enabled flag and value to
 * liquefyRecreateDecide, together with the local user's MINE_KEY and myUserId.
 */
package net.melteria.draw.activities;

class LiquefyRecreateDecideTask implements Runnable {
    final LiquefyAnimationController controller;
    final boolean enabled;
    final float value;

    LiquefyRecreateDecideTask(LiquefyAnimationController controller, boolean enabled, float value) {
        this.controller = controller;
        this.enabled = enabled;
        this.value = value;
    }

    @Override
    public void run() {
        // The trailing false and true match the flags LiquefyResetEndTask passes to
        // liquefyResetEnd.
        controller.paintActivity.paintView.liquefyRecreateDecide(
                enabled,
                value,
                controller.paintActivity.paintView.MINE_KEY,
                controller.paintActivity.myUserId,
                false,
                true
        );
    }
}
