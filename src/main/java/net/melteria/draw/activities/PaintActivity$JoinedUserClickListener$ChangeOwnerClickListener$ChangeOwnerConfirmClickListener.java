/*
 * Confirm button of the change-owner dialog: asks the activity to make the chosen user the room
 * owner, using the user id held by the change-owner listener.
 */
package net.melteria.draw.activities;

import android.view.View;

class PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener$ChangeOwnerConfirmClickListener
        implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener parent;

    PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener$ChangeOwnerConfirmClickListener(
            PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.parent.activity.changeRoomOwner(parent.userId);
    }
}
