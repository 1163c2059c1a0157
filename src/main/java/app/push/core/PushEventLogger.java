/*
 * Reports app awake events to the single stats callback held by PushMessageDispatcher.
 * reportAwakeEvent hands the work to JobScheduler as a ReportTask. logAwakeEvent builds a map of
 * awake_info, event_type and description and routes it by the dispatcher's message type. Despite
 * their names, the three send helpers all read the same callback and differ only in calling
 * onStart, onSuccess or onError; each does nothing when no callback is set.
 */
package app.push.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import app.logging.LogUtil;

public class PushEventLogger {
    public static void reportAwakeEvent(Context context, String awakeInfo, int eventType, String description) {
        JobScheduler.getInstance(context).execute(new ReportTask(context, awakeInfo, eventType, description));
    }

    private static void sendToPrimaryListener(Context context, HashMap<String, String> hashMap) {
        StatsListener callback = PushMessageDispatcher.getInstance(context).getCallback();
        if (callback != null) {
            callback.onStart(context, hashMap);
        }
    }

    private static void sendToAllListeners(Context context, HashMap<String, String> hashMap) {
        StatsListener callback = PushMessageDispatcher.getInstance(context).getCallback();
        if (callback != null) {
            callback.onSuccess(context, hashMap);
        }
    }

    private static void sendToSecondaryListener(Context context, HashMap<String, String> hashMap) {
        StatsListener callback = PushMessageDispatcher.getInstance(context).getCallback();
        if (callback != null) {
            callback.onError(context, hashMap);
        }
    }

    static void logAwakeEvent(Context context, String awakeInfo, int eventType, String description) {
        if (context != null && !TextUtils.isEmpty(awakeInfo)) {
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("awake_info", awakeInfo);
                hashMap.put("event_type", String.valueOf(eventType));
                hashMap.put("description", description);
                int messageType = PushMessageDispatcher.getInstance(context).getMessageType();
                // Type 1 gets onStart, 2 gets onError, 3 gets both, and any other value neither;
                // onSuccess then follows for every type.
                if (messageType != 1) {
                    if (messageType != 2) {
                        if (messageType == 3) {
                            sendToPrimaryListener(context, hashMap);
                            sendToSecondaryListener(context, hashMap);
                        }
                    } else {
                        sendToSecondaryListener(context, hashMap);
                    }
                } else {
                    sendToPrimaryListener(context, hashMap);
                }
                sendToAllListeners(context, hashMap);
            } catch (Exception e) {
                // Any exception while routing is logged, so callback failures never reach the
                // caller.
                LogUtil.logException(e);
            }
        }
    }
}
