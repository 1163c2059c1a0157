// Stand-in for the push service (no push server can be had on this machine).
// Sends what the push service would hand the app as a broadcast to the app's own package, where the
// app's PushMessageReceiver (declared in the manifest for ACTION_RECEIVE_MESSAGE) gets it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public final class LocalPushServer {

    private LocalPushServer() {
    }

    /** Delivers a message; clicked=true as if the user tapped its notification. */
    public static void deliver(Context context, MiPushMessage message, boolean clicked) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_MESSAGE);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        intent.putExtra(PushMessageReceiver.EXTRA_CLICKED, clicked);
        context.sendBroadcast(intent);
    }

    /** Delivers the result of a command (register, set-alias, ...). */
    public static void deliverCommand(Context context, MiPushCommandMessage command) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }
}
