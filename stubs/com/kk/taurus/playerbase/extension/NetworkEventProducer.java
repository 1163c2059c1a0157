// Stand-in for the video player library's network-state producer (not served by Maven Central): attachSender
// sets the listener, onAdded starts watching, onRemoved stops watching.
// It reports the key "network_state" with 1 (wifi), 0 (mobile) or -1 (none) on every connectivity change.
package com.kk.taurus.playerbase.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkEventProducer {

    public static final String KEY_NETWORK_STATE = "network_state";

    /** Receives each change of a watched value. */
    public interface ValueListener {
        void onValueChanged(String key, int value);
    }

    private final Context context;
    private ValueListener listener;
    private BroadcastReceiver receiver;

    public NetworkEventProducer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void attachSender(ValueListener listener) {
        this.listener = listener;
    }

    public void onAdded() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (listener != null) {
                    listener.onValueChanged(KEY_NETWORK_STATE, state(c));
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onRemoved() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }

    public void destroy() {
        onRemoved();
        listener = null;
    }

    static int state(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
