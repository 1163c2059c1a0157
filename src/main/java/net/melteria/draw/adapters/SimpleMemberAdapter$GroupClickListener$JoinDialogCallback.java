/*
 * Continues a group tap after the wallet helper's step: on success it opens the chat for the
 * listener's group through the adapter's context, and on error it does nothing.
 */
package net.melteria.draw.adapters;

import net.melteria.draw.im.ui.ChatActivity;

import app.callback.VoidResultListener;

class SimpleMemberAdapter$GroupClickListener$JoinDialogCallback implements VoidResultListener {
    final SimpleMemberAdapter$GroupClickListener listener;

    SimpleMemberAdapter$GroupClickListener$JoinDialogCallback(SimpleMemberAdapter$GroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResultSuccess() {
        ChatActivity.startChat(listener.adapter.context, listener.groupInfo.getGroupId(), 2, false);
    }

    @Override
    public void onError() {

    }
}
