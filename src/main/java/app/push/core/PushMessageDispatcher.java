/*
 * Process-wide dispatcher that routes push notices and intents to one of four handlers, keyed by
 * ee channel type. It also holds the app id, token, message type and a stats callback, set through
 * init or the individual setters. receiveMessage validates its arguments and queues a
 * ReceiveMessageTask on the JobScheduler, passing this instance along. It stores the message type
 * first, so the queued task can read it back through getMessageType.
 */
package app.push.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.push.ee;

import java.util.HashMap;

public final class PushMessageDispatcher {
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    private static volatile PushMessageDispatcher instance;

    private String appId;

    private String appToken;

    private int messageType;

    private StatsListener callback;
    private Context appContext;
    private HashMap<ee, CommandListener> handlers = new HashMap<>();

    private PushMessageDispatcher(Context context) {
        appContext = context;
        handlers.put(ee.SERVICE_ACTION, new ServiceActionHandler());
        handlers.put(ee.SERVICE_COMPONENT, new ServiceComponentHandler());
        handlers.put(ee.ACTIVITY, new ActivityHandler());
        handlers.put(ee.PROVIDER, new ProviderHandler());
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static PushMessageDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (PushMessageDispatcher.class) {
                if (instance == null) {
                    instance = new PushMessageDispatcher(context);
                }
            }
        }
        return instance;
    }

    final void dispatch(ee pushChannel, Context context, PushNotice pushNotice) {
        // pushChannel must be one of the four registered keys; for any other value handlers.get
        // returns null and the call throws.
        handlers.get(pushChannel).onCommand(context, pushNotice);
    }

    public static boolean isPushServiceRunning(Context context) {
        return com.xiaomi.push.service.OooO0O0_2.OooOoo0(context, context.getPackageName());
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getAppId() {
        return appId;
    }

    public StatsListener getCallback() {
        return callback;
    }

    public void receiveMessage(Context context, String method, int messageType, String packageName, String providerClass) {
        if (context == null || TextUtils.isEmpty(method) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(providerClass)) {
            // Concatenating with an empty string turns a null method into the text "null" for the
            // report.
            PushEventLogger.reportAwakeEvent(context, "" + method, 1008, "A receive a incorrect message");
        } else {
            setMessageType(messageType);
            // The task is scheduled on the JobScheduler for the stored application context, while
            // the caller's context travels inside the task.
            JobScheduler.getInstance(appContext).execute(new ReceiveMessageTask(this, method, context, packageName, providerClass));
        }
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void handleIntent(ee pushChannel, Context context, Intent intent, String extra) {
        if (pushChannel != null) {
            handlers.get(pushChannel).onIntent(context, intent, extra);
        } else {
            PushEventLogger.reportAwakeEvent(context, "null", 1008, "A receive a incorrect message with empty type");
        }
    }

    /**
     * {@link #setAppId(String)}
     * {@link #setAppToken(String)}
     * {@link #setMessageType(int)}
     * {@link #setCallback(StatsListener)}
     */
    public void init(String appId, String appToken, int messageType, StatsListener callback) {
        setAppId(appId);
        setAppToken(appToken);
        setMessageType(messageType);
        setCallback(callback);
    }

    public void setCallback(StatsListener callback) {
        this.callback = callback;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }
}
