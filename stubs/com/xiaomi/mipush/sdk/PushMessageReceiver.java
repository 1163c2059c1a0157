// Stand-in for the push SDK's app-side receiver base (not served by Maven Central): written from its callers.
// A delivery is a broadcast with action ACTION_RECEIVE_MESSAGE to the app's package (see LocalPushServer):
// message_type 2 carries a MiPushMessage ("key_message", or plain "content"/"topic"/"alias"/"title"/
// "description" string extras, as `am broadcast` sends them), "key_clicked" says the user tapped its
// notification; message_type 3 carries a MiPushCommandMessage ("key_command").
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "message_type";
    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_COMMAND = "key_command";
    public static final String EXTRA_CLICKED = "key_clicked";
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_COMMAND = 3;
    public static final String COMMAND_REGISTER = "register";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_MESSAGE);
        if (type == TYPE_COMMAND) {
            Serializable s = intent.getSerializableExtra(EXTRA_COMMAND);
            if (!(s instanceof MiPushCommandMessage)) {
                return;
            }
            MiPushCommandMessage command = (MiPushCommandMessage) s;
            if (COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
            return;
        }
        MiPushMessage message = messageOf(intent);
        if (message.getPassThrough() == 1) {
            onReceivePassThroughMessage(context, message);
        } else if (intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            onNotificationMessageClicked(context, message);
        } else {
            onNotificationMessageArrived(context, message);
        }
    }

    static MiPushMessage messageOf(Intent intent) {
        Serializable s = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (s instanceof MiPushMessage) {
            return (MiPushMessage) s;
        }
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(intent.getStringExtra("messageId"));
        message.setContent(intent.getStringExtra("content"));
        message.setTopic(intent.getStringExtra("topic"));
        message.setAlias(intent.getStringExtra("alias"));
        message.setTitle(intent.getStringExtra("title"));
        message.setDescription(intent.getStringExtra("description"));
        message.setPassThrough(intent.getIntExtra("passThrough", 0));
        return message;
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
