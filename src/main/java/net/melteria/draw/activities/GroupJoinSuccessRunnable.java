/*
 * Runs on the UI thread after a successful group join and forwards the stored join arguments to
 * MPRoomListActivity.createRoom, which makes the server join call.
 */
package net.melteria.draw.activities;

class GroupJoinSuccessRunnable implements Runnable {
    final GroupJoinCallback callback;

    GroupJoinSuccessRunnable(GroupJoinCallback groupJoinCallback) {
        callback = groupJoinCallback;
    }

    @Override
    public void run() {
        MPRoomListActivity.createRoom(callback.runnable.roomId, callback.runnable.groupId, callback.runnable.hostActivityRef, callback.runnable.joinRoomFailed, callback.runnable.dismissRunnable, callback.runnable.password, callback.runnable.canvasType, callback.runnable.width, callback.runnable.height);
    }
}
