/*
 * Decides on the UI thread what a failed group join means: one error code carries on to the server
 * join like a success, and every other code shows a formatted failure toast and ends the join
 * attempt.
 */
package net.melteria.draw.activities;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ToastHelper;

import app.crypto.StringCipher;

class GroupJoinErrorRunnable implements Runnable {
    final int code;
    final String message;
    final GroupJoinCallback callback;

    GroupJoinErrorRunnable(GroupJoinCallback groupJoinCallback, int errorCode, String errorMessage) {
        callback = groupJoinCallback;
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void run() {
        GroupJoinCallback groupJoinCallback;
        // Code 10013 is not treated as a failure; it takes the same createRoom path as
        // GroupJoinSuccessRunnable, which runs dismissRunnable itself once the server answers.
        if (this.code == 10013) {
            groupJoinCallback = callback;
            MPRoomListActivity.createRoom(groupJoinCallback.runnable.roomId, callback.runnable.groupId, callback.runnable.hostActivityRef, callback.runnable.joinRoomFailed, callback.runnable.dismissRunnable, callback.runnable.password, callback.runnable.canvasType, callback.runnable.width, callback.runnable.height);
        } else {
            String text;
            if (this.code == 10010) {
                // Code 10010 is reported with the room-closed text; any other code gets the
                // numeric code and the SDK's description placed into the failure template.
                text = String.format(callback.runnable.joinRoomFailed, ResourceHelper.getString(R.string.room_closed));
            } else {
                text = String.format(callback.runnable.joinRoomFailed, StringCipher.decrypt("UAQcFg4CIgYKEVs=")+this.code+StringCipher.decrypt("UAULFwJK")+this.message);
            }
            ToastHelper.showText(text, ToastHelper.ToastType.ERROR);
            // Clears the loading dialog and the static joining flag so the same room can be tried
            // again.
            callback.runnable.dismissRunnable.run();
        }
    }
}
