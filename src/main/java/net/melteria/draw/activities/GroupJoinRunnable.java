/*
 * Holds every argument of one join attempt and starts the IM group join; GroupJoinCallback and the
 * runnables it posts read these final fields later, so they stay fixed for the whole attempt.
 */
package net.melteria.draw.activities;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.im.GroupHelper;

class GroupJoinRunnable implements Runnable {
    final String groupId;
    final Activity hostActivity;
    final int roomId;
    /**
     * createRoom reaches the activity through this weak reference, while hostActivity is the
     * strong one GroupJoinCallback uses to post back to the UI thread.
     */
    final WeakReference hostActivityRef;
    final String joinRoomFailed;
    final Runnable dismissRunnable;
    final String password;
    final int canvasType;
    final int width;
    final int height;

    GroupJoinRunnable(String groupId, Activity activity, int roomId, WeakReference hostActivityRef, String joinRoomFailed, Runnable dismissRunnable, String password, int canvasType, int width, int height) {
        this.groupId = groupId;
        hostActivity = activity;
        this.roomId = roomId;
        this.hostActivityRef = hostActivityRef;
        this.joinRoomFailed = joinRoomFailed;
        this.dismissRunnable = dismissRunnable;
        this.password = password;
        this.canvasType = canvasType;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        GroupHelper.joinGroup2(this.groupId, "", new GroupJoinCallback(this));
    }
}
