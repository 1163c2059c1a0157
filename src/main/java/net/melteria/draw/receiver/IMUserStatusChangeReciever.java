package net.melteria.draw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.melteria.draw.im.ui.IMUserStatusActivity;

import app.im.LoginManager;

import app.crypto.StringCipher;

/**
 * 监听用户IM状态改变
 */
public class IMUserStatusChangeReciever extends BroadcastReceiver {
    public static final String imUserStatusAction = StringCipher.decrypt("");

    public static final String statusExtra = StringCipher.decrypt("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (imUserStatusAction.equals(action)) {
            if(!LoginManager.getInstance().forceRelogin&&!LoginManager.getInstance().checked){
                int status = intent.getIntExtra(statusExtra, 1);
                Intent activityIntent = new Intent(context, IMUserStatusActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityIntent.putExtra(statusExtra, status);
                context.startActivity(activityIntent);
            }
        }
    }
}
