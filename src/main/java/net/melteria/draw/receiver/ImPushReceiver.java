package net.melteria.draw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.database.LocalDataStore;

import app.crypto.StringCipher;

/**
 * Im Push接收广播
 */
public class ImPushReceiver extends BroadcastReceiver {
    public static final String imPushAction = StringCipher.decrypt("");
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (imPushAction.equals(action)) {
            //处理Notification
            LocalDataStore.getInstance().showDefault();
        }
    }
}
