/*
 * Queued by LiquefyAnimationController.setSpacing; the spacing arrives in the size field and goes
 * unchanged to liquefyRecreate.
 */
package net.melteria.draw.activities;

class LiquefyRecreateTask implements Runnable {
    final LiquefyAnimationController controller;
    final float size;

    LiquefyRecreateTask(LiquefyAnimationController controller, float size) {
        this.controller = controller;
        this.size = size;
    }

    @Override
    public void run() {
        controller.paintActivity.paintView.liquefyRecreate(size);
    }
}
