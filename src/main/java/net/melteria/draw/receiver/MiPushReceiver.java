package net.melteria.draw.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.melteria.draw.R;

import app.database.LocalDataStore;

import app.crypto.StringCipher;

public class MiPushReceiver extends PushMessageReceiver {

    public static String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate() {
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decrypt(""));
        return format.format(new Date());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(StringCipher.decrypt(""), StringCipher.decrypt("") + message.toString());
        String logText = context.getString(R.string.recv_passthrough_message, message.getContent());
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        msg.obj = logText;
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        //处理Notification
        LocalDataStore.getInstance().onMessage(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(StringCipher.decrypt(""), StringCipher.decrypt("") + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String logText;
        if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                logText = context.getString(R.string.register_success);
            } else {
                logText = context.getString(R.string.register_fail);
            }
        } else {
            logText = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = logText;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                LocalDataStore.getInstance().markReady();
            } else {
                context.getString(R.string.register_fail);
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                context.getString(R.string.set_alias_success, cmdArg1);
            } else {
                context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                context.getString(R.string.unset_alias_success, cmdArg1);
            } else {
                context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                context.getString(R.string.set_account_success, cmdArg1);
            } else {
                context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                context.getString(R.string.unset_account_success, cmdArg1);
            } else {
                context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                context.getString(R.string.subscribe_topic_success, cmdArg1);
            } else {
                context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                context.getString(R.string.unsubscribe_topic_success, cmdArg1);
            } else {
                context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if (StringCipher.decrypt("").equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                context.getString(R.string.set_accept_time_success, cmdArg1, cmdArg2);
            } else {
                context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            message.getReason();
        }
    }
}
