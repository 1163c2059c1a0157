/*
 * Handles taps on items in the joined-user list. An item tagged with a decrypted marker string
 * triggers link sharing; any other item carries a JoinedUser tag. Tapping oneself opens one's own
 * user center directly, while tapping someone else builds an info dialog with avatar, nick, a
 * formatted count, a selectable icon, a report link and a visit-homepage button. The room owner
 * also gets remove and change-owner buttons, each wired to a listener that asks for confirmation
 * first.
 */
package net.melteria.draw.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.paint.adapter.JoinedUserAdapter;
import net.melteria.draw.utils.GlideUtil;

import app.collect.UserActions;

import app.crypto.StringCipher;

class PaintActivity$JoinedUserClickListener implements View.OnClickListener {
    final PaintActivity activity;

    PaintActivity$JoinedUserClickListener(PaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the item layout's id is handled; clicks from other views are ignored.
        if (v.getId() == R.id.joined_user_item_layout) {
            // The marker check comes before the cast, because a marker-tagged item has a String
            // tag, and casting that to JoinedUser would throw.
            if (StringCipher.decrypt("AwkPFgQvEwYBGQ==").equals(v.getTag())) {
                this.activity.shareDrawLink();
            } else {
                JoinedUserAdapter.JoinedUser clickedUser = (JoinedUserAdapter.JoinedUser) v.getTag();
                // A null tag leaves nothing to show, so the tap is ignored.
                if (clickedUser != null) {
                    int clickedUserId = clickedUser.userId;
                    int userId = this.activity.myUserId;
                    // The adapter's current user id is compared with the viewer's own id to decide
                    // on the owner-only buttons below.
                    int ownerUserId = this.activity.joinedUserAdapter.getCurrentUserId();
                    if (userId != clickedUserId) {
                        CommonDialog dialog;
                        CommonDialog.Builder builder = new CommonDialog.Builder(this.activity);
                        View infoView = LayoutInflater.from(this.activity)
                                .inflate(R.layout.paint_user_info, null);
                        ImageView avatarView = (ImageView) infoView.findViewById(R.id.head);
                        // A Glide failure is only logged; the dialog is still built and shown.
                        try {
                            GlideUtil.with(this.activity).load(clickedUser.avatar)
                                    .apply(DrawApplication.defaultImageOptions).into(avatarView);
                        } catch (GlideUtil.GlideException e) {
                            e.printStackTrace();
                        }
                        ((TextView) infoView.findViewById(R.id.textView_name))
                                .setText(clickedUser.nick);
                        TextView textView_fans = (TextView) infoView.findViewById(R.id.textView_fans);
                        // The count shown is formatted from the user's layerId field.
                        textView_fans.setText(
                                String.format(this.activity.getString(R.string.fans_count), new Object[]{
                                        Integer.valueOf(clickedUser.layerId)
                                }));
                        // For offline users the count line is hidden, while the rest of the info
                        // stays.
                        if (clickedUser.offline) {
                            textView_fans.setVisibility(View.GONE);
                        }
                        ((ImageView) infoView
                                .findViewById(R.id.imageView_sex)).setSelected(clickedUser.status == 0);
                        // The report listener receives both the user, for its nick, and the id.
                        infoView.findViewById(R.id.jubaoView)
                                .setOnClickListener(
                                        new PaintActivity$JoinedUserClickListener$ReportUserClickListener(
                                                this, clickedUser, clickedUserId));
                        builder.setMessageView(infoView).setSureButton(R.string.visit_homepage,
                                new PaintActivity$JoinedUserClickListener$VisitHomepageClickListener(
                                        this, clickedUserId));
                        // Only when the viewer's id equals the adapter's current id: the cancel
                        // slot becomes remove and a middle button changes the owner, and each asks
                        // for confirmation first.
                        if (userId == ownerUserId) {
                            builder.setCancelButton(R.string.remove_out_room,
                                    new PaintActivity$JoinedUserClickListener$RemoveMemberClickListener(
                                            this, clickedUser, clickedUserId)).setMiddleButton(
                                    R.string.change_room_owner,
                                    new PaintActivity$JoinedUserClickListener$ChangeOwnerClickListener(
                                            this, clickedUser, clickedUserId));
                        }
                        // Unpadded content and the theme-colored cancel button apply to both the
                        // owner and non-owner dialogs.
                        dialog = builder.setContentPadded(false).setThemeCancelColor(true).create();
                        dialog.show();
                    } else {
                        // Tapping one's own entry skips the dialog entirely.
                        UserActions.openUserCenter(this.activity, clickedUserId);
                    }
                }
            }
        }
    }
}
