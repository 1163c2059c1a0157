/*
 * End action of the reset animator, posted 50 ms after the animation ends; it queues a
 * LiquefyResetEndTask through paintView.queueEvent.
 */
package net.melteria.draw.activities;

class LiquefyResetEndPoster implements Runnable {
    final LiquefyAnimationController controller;

    LiquefyResetEndPoster(LiquefyAnimationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.paintActivity.paintView.queueEvent(new LiquefyResetEndTask(this));
    }
}
