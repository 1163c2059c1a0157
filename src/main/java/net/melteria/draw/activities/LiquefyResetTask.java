/*
 * Carries one animated frame value of the reset, falling from 1 to 0 over 300 ms, to
 * paintView.liquefyReset.
 */
package net.melteria.draw.activities;

class LiquefyResetTask implements Runnable {
    final LiquefyAnimationController controller;
    final float value;

    LiquefyResetTask(LiquefyAnimationController controller, float value) {
        this.controller = controller;
        this.value = value;
    }

    @Override
    public void run() {
        controller.paintActivity.paintView.liquefyReset(value);
    }
}
