/*
 * Confirm button of the remove-member dialog: asks the activity to remove the user whose id the
 * remove-member listener stored, with no further check here.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$JoinedUserClickListener$RemoveMemberClickListener$RemoveMemberConfirmClickListener
        implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener$RemoveMemberClickListener parent;

    PaintActivity$JoinedUserClickListener$RemoveMemberClickListener$RemoveMemberConfirmClickListener(
            PaintActivity$JoinedUserClickListener$RemoveMemberClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.parent.activity.removeMember(this.parent.userId);
    }
}
