/*
 * Handles a tap on a group row's avatar. Users at level 2 or higher go on, while anyone lower, or
 * no current user at all, gets the chat-disabled toast. When the adapter requires approval,
 * opening the chat waits on the wallet helper, which calls back into the join callback; otherwise
 * the chat opens at once.
 */
package net.melteria.draw.adapters;

import android.view.View;

import net.melteria.draw.im.ui.ChatActivity;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.user.SimpleGroupInfo;
import net.melteria.draw.utils.MembershipHelper;

import app.state.AppState;

class SimpleMemberAdapter$GroupClickListener implements View.OnClickListener {
    final SimpleMemberAdapter adapter;
    final SimpleGroupInfo groupInfo;

    SimpleMemberAdapter$GroupClickListener(SimpleMemberAdapter adapter, SimpleGroupInfo groupInfo) {
        this.adapter = adapter;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onClick(View v) {
        BaseUser user = AppState.currentUser;
        if (user != null && user.getLevel() >= 2) {
            if (adapter.requireApproval) {
                adapter.memberDialogHelper.loadWalletThen(new SimpleMemberAdapter$GroupClickListener$JoinDialogCallback(this));
            } else {
                ChatActivity.startChat(adapter.context, groupInfo.getGroupId(), 2, false);
            }
        } else {
            MembershipHelper.showChatDisabledToast();
        }
    }
}
