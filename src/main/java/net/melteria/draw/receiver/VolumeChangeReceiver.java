package net.melteria.draw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callback.RefreshListener;

import app.crypto.StringCipher;

/**
 * 监听音量变化
 */
public class VolumeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(StringCipher.decrypt(""))) {
            RefreshListener listener = volumeListener;
            if (listener != null) {
                listener.onRefreshed();
            }
        }
    }

    private RefreshListener volumeListener;

    public void setVolumeListener(RefreshListener listener) {
        volumeListener = listener;
    }

}
