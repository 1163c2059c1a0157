package net.melteria.draw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import app.state.AppConstants;
import app.state.AppState;

import app.event.BooleanBox2;

import app.event.EventDispatcher;

import app.crypto.StringCipher;

/**
 * 时间修改监听
 */
public class DateChangedReceiver extends BroadcastReceiver {
    private static final String dateChangedAction = StringCipher.decrypt("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (dateChangedAction.equals(action) && AppState.currentUser.hasLogin()) {
            AppConstants.dateChanged = true;
            EventDispatcher.getInstance().post(new BooleanBox2(!app.lifecycle.ForegroundTimeManager.getInstance().isInForeground()));
        }
        Logger.log(StringCipher.decrypt(""), StringCipher.decrypt(""));
    }
}
