/*
 * Refuse button of the control-request dialog: replies to the stored notice with code 2, the
 * counterpart of the agree button's 1.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$ControlRequestNoticeRunnable$RefuseControlClickListener implements View.OnClickListener {
    final PaintActivity$ControlRequestNoticeRunnable parent;

    PaintActivity$ControlRequestNoticeRunnable$RefuseControlClickListener(
            PaintActivity$ControlRequestNoticeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.replyControlNotice(parent.notice, 2);
    }
}
