package net.melteria.draw.activities;

import android.app.Activity;

import java.lang.ref.WeakReference;

import app.im.GroupHelper;

/**
 * Holds everything createRoom needs and starts the IM group join. Its fields are read by
 * GroupJoinCallback and the runnables it posts. hostActivity must be non-null, since the callback
 * posts to its UI thread.
 */
class GroupJoinRunnable implements Runnable {
    final String groupId;
    final Activity hostActivity;
    final int roomId;
    final WeakReference val$hostActivityRef;
    final String val$joinRoomFailed;
    final Runnable val$dismissRunnable;
    final String val$password;
    final int val$canvasType;
    final int val$width;
    final int val$height;

    GroupJoinRunnable(String str, Activity activity, int i, WeakReference weakReference, String str2, Runnable runnable, String str3, int i2, int i3, int i4) {
        this.groupId = str;
        hostActivity = activity;
        this.roomId = i;
        val$hostActivityRef = weakReference;
        val$joinRoomFailed = str2;
        val$dismissRunnable = runnable;
        val$password = str3;
        val$canvasType = i2;
        val$width = i3;
        val$height = i4;
    }

    @Override
    public void run() {
        GroupHelper.joinGroup2(this.groupId, "", new GroupJoinCallback(this));
    }
}
