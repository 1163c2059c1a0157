/*
 * Queued by LiquefyAnimationController.setSize; writes the value as smear strength on the local
 * user's brush builder.
 */
package net.melteria.draw.activities;

import app.state.AppState;

class SmearStrengthTask implements Runnable {
    final LiquefyAnimationController controller;
    final float strength;

    SmearStrengthTask(LiquefyAnimationController controller, float strength) {
        this.controller = controller;
        this.strength = strength;
    }

    @Override
    public void run() {
        // The builder is looked up by MINE_KEY in the shared AppState map on each run.
        AppState.brushBuilders.get(controller.paintActivity.paintView.MINE_KEY).setSmearStrength(strength);
    }
}
