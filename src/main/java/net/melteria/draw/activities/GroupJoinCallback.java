/*
 * Receives the IM group-join result and hands both outcomes to the UI thread of the activity held
 * by the originating GroupJoinRunnable, whose stored fields the posted runnables then read.
 */
package net.melteria.draw.activities;

import com.tencent.imsdk.v2.V2TIMCallback;

class GroupJoinCallback implements V2TIMCallback {
    final GroupJoinRunnable runnable;

    GroupJoinCallback(GroupJoinRunnable groupJoinRunnable) {
        runnable = groupJoinRunnable;
    }

    @Override
    public void onError(int code, String desc) {
        runnable.hostActivity.runOnUiThread(new GroupJoinErrorRunnable(this, code, desc));
    }


    @Override
    public void onSuccess() {
        runnable.hostActivity.runOnUiThread(new GroupJoinSuccessRunnable(this));
    }
}
