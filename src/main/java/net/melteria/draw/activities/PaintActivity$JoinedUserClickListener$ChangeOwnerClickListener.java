/*
 * Shown only to the room owner in the joined-user dialog. A click opens a confirmation dialog that
 * names the chosen user by nick. Confirming hands the stored user id to the activity's
 * changeRoomOwner; cancel has no listener.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.adapter.JoinedUserAdapter;

class PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener parent;

    final JoinedUserAdapter.JoinedUser user;

    /**
     * Kept apart from user because the confirm listener reads only this id.
     */
    final int userId;

    PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener(PaintActivity$JoinedUserClickListener parent,
            JoinedUserAdapter.JoinedUser user, int userId) {
        this.parent = parent;
        this.user = user;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        CommonDialog cDailog = new CommonDialog.Builder(this.parent.activity)
                .setMessage(String.format(this.parent.activity.getString(R.string.sure_change_owner), this.user.nick))
                .setSureButton(R.string.sure,
                        new PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener$ChangeOwnerConfirmClickListener(
                                this))
                .setCancelButton(R.string.cancel, null).create();
        cDailog.show();
    }
}
