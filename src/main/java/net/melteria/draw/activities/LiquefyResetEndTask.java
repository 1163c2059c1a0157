/*
 * Last step of a liquify reset. It calls liquefyResetEnd with the local user's MINE_KEY, myUserId
 * and the flags false and true, reaching the activity through the poster's controller.
 */
package net.melteria.draw.activities;

class LiquefyResetEndTask implements Runnable {
    final LiquefyResetEndPoster poster;

    LiquefyResetEndTask(LiquefyResetEndPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        poster.controller.paintActivity.paintView.liquefyResetEnd(
                poster.controller.paintActivity.paintView.MINE_KEY,
                poster.controller.paintActivity.myUserId,
                false,
                true
        );
    }
}
