/*
 * Agree button of the control-request dialog: replies to the stored notice with code 1, where the
 * refuse button sends 2.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$ControlRequestNoticeRunnable$AgreeControlClickListener implements View.OnClickListener {
    final PaintActivity$ControlRequestNoticeRunnable parent;

    PaintActivity$ControlRequestNoticeRunnable$AgreeControlClickListener(
            PaintActivity$ControlRequestNoticeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.replyControlNotice(parent.notice, 1);
    }
}
