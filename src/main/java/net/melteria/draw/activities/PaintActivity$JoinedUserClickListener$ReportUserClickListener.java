/*
 * Report link in the joined-user dialog: opens the detailed report screen for the clicked user,
 * passing its nick and id along with fixed other arguments.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.paint.adapter.JoinedUserAdapter;

class PaintActivity$JoinedUserClickListener$ReportUserClickListener implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener parent;

    final JoinedUserAdapter.JoinedUser user;

    final int userId;

    PaintActivity$JoinedUserClickListener$ReportUserClickListener(PaintActivity$JoinedUserClickListener parent,
            JoinedUserAdapter.JoinedUser user, int userId) {
        this.parent = parent;
        this.user = user;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        // When the paint view holds no room data, the click does nothing.
        if (this.parent.activity.paintView.getRoomData() != null) {
            ReportActivity.startReportDetailed(this.parent.activity, 2, this.user.nick, this.userId,
                    "", true, false, 0L);
        }
    }
}
