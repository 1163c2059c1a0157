/*
 * Visit-homepage button of the joined-user dialog: opens the user center for the clicked user's
 * id, the same call made when users tap their own entry.
 */
package net.melteria.draw.activities;

import android.view.View;

import app.collect.UserActions;

class PaintActivity$JoinedUserClickListener$VisitHomepageClickListener implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener parent;

    final int userId;

    PaintActivity$JoinedUserClickListener$VisitHomepageClickListener(PaintActivity$JoinedUserClickListener parent,
            int userId) {
        this.parent = parent;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        UserActions.openUserCenter(this.parent.activity, this.userId);
    }
}
