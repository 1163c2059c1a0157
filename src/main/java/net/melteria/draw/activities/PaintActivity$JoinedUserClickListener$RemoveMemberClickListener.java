/*
 * Owner-only button in the joined-user dialog that confirms removing a member from the room. A
 * click shows a dialog with the user's nick formatted into the message. Confirming passes the
 * stored id to the activity's removeMember, while cancel has no listener.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.adapter.JoinedUserAdapter;

class PaintActivity$JoinedUserClickListener$RemoveMemberClickListener implements View.OnClickListener {
    final PaintActivity$JoinedUserClickListener parent;

    final JoinedUserAdapter.JoinedUser user;

    /**
     * Read by the confirm listener; the user object only supplies the nick for the message.
     */
    final int userId;

    PaintActivity$JoinedUserClickListener$RemoveMemberClickListener(PaintActivity$JoinedUserClickListener parent,
            JoinedUserAdapter.JoinedUser user, int userId) {
        this.parent = parent;
        this.user = user;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        CommonDialog cDailog = new CommonDialog.Builder(this.parent.activity)
                .setMessage(
                        String.format(this.parent.activity.getString(R.string.sure_remove_member), this.user.nick))
                .setSureButton(R.string.sure,
                        new PaintActivity$JoinedUserClickListener$RemoveMemberClickListener$RemoveMemberConfirmClickListener(
                                this))
                .setCancelButton(R.string.cancel, null).create();
        cDailog.show();
    }
}
