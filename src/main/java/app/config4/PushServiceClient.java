/*
 * Process-wide client that delivers intents to a push service in one of two ways. It starts the
 * service directly, or, on API 26 and later when starting services is not allowed, it binds to the
 * service and sends each intent as a Message through a Messenger. While a bind is in progress,
 * messages collect in a bounded pending list; once a service Messenger is held, messages go
 * straight to it. The constructor also records whether a suitable external service package is
 * installed.
 */
package app.config4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.logging.LogUtil;
import app.push.core.BuildFlags;
import app.push.core.FlagUtils;

public class PushServiceClient {
    private static PushServiceClient instance;
    Messenger service;
    private boolean useMiui = false;

    List<Message> pendingMessages = new ArrayList();
    boolean connecting = false;
    private Context context;
    private Messenger replyMessenger;

    private PushServiceClient(Context context) {
        this.context = context.getApplicationContext();
        this.replyMessenger = new Messenger(new ClientHandler(this, Looper.getMainLooper()));
        if (isServiceAvailable()) {
            LogUtil.logDebug("use miui push service");
            this.useMiui = true;
        }
    }

    private Message buildMessage(Intent intent) {
        Message obtain = Message.obtain();
        obtain.what = 17;
        obtain.obj = intent;
        return obtain;
    }

    private synchronized void sendOrQueue(Intent intent) {
        if (this.connecting) {
            Message buildMessage = buildMessage(intent);
            // Drops the oldest message so the queue never holds more than 50, e.g. the 51st intent
            // evicts the first.
            if (this.pendingMessages.size() >= 50) {
                this.pendingMessages.remove(0);
            }
            this.pendingMessages.add(buildMessage);
        } else if (this.service == null) {
            // Starts a bind and resets the queue to just this intent; connecting stays false if
            // bindService returns false, so the next call tries to bind again.
            this.connecting = this.context.bindService(intent, new MessengerConnection1(this), 1);
            this.pendingMessages.clear();
            this.pendingMessages.add(buildMessage(intent));
        } else {
            Message buildMessage2 = buildMessage(intent);
            try {
                this.service.send(buildMessage2);
            } catch (RemoteException e) {
                // Clearing both fields makes the next call take the bind path again.
                this.service = null;
                this.connecting = false;
            }
        }
    }

    public static PushServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushServiceClient(context);
        }
        return instance;
    }

    private boolean isServiceAvailable() {
        if (BuildFlags.testBuild) {
            return false;
        }
        PackageManager packageManager = this.context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.xmsf", 4);
            if (packageInfo == null) {
                return false;
            }
            // Treated as available only when the package is installed with versionCode 104 or
            // higher; a lookup failure counts as absent.
            if (packageInfo.versionCode < 104) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean dispatchIntent(Intent intent) {
        try {
            if (!FlagUtils.isStartServiceAllowed() && Build.VERSION.SDK_INT >= 26) {
                sendOrQueue(intent);
            } else {
                this.context.startService(intent);
            }

            return true;
        } catch (Exception e) {
            LogUtil.logException(e);
            return false;
        }
    }



}
