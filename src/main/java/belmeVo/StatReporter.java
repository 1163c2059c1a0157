/*
 * Sends statistics events over HTTP and ignores the reply. Each event copies the shared
 * commonParams into a fresh RequestParams, adds the event name, then adds the caller's extra
 * pairs, and sends them with the context from AccountManager.
 */
package belmeVo;

import http.HttpRequester;
import http.RequestParams;
import http.ResponseCallback;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StatReporter {
    /**
     * Public and mutable, so any change here alters every later report.
     */
    public static final HashMap<String, String> commonParams = new HashMap<String, String>();
    static {
        StatReporter.commonParams.put("pid", "111");
        StatReporter.commonParams.put("type", "1023");
        StatReporter.commonParams.put("device", "android");
    }

    public StatReporter() {
        super();
    }

    public static void reportEvent(String eventName) {
        StatReporter.reportEventWithParams(eventName, null);
    }

    public static void reportEventWithParams(String eventName, HashMap<String, String> extraParams) {
        // A null or empty event name sends nothing.
        if(TextUtils.isEmpty(eventName)) {
            return;
        }

        try {
            RequestParams params = new RequestParams();
            params.putAll(StatReporter.commonParams);
            params.put("name", eventName);
            if(extraParams != null) {
                Iterator<Map.Entry<String, String>> iterator = extraParams.entrySet().iterator();
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }

                    Map.Entry<String, String> entry = iterator.next();
                    // Entries with a null or empty key or value are skipped.
                    if(TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }

                    params.put(entry.getKey(), entry.getValue());
                }
            }

            HttpRequester requester = new HttpRequester();
            Context context = AccountManager.getContext();
            // The response of the report is ignored.
            requester.send(context, params, new ResponseCallback(true) {
                @Override
                public void onResult(int code, String response) {
                }
            });
        }
        catch(Throwable t) {
            // Any failure while building or sending is logged and not rethrown, so reporting never
            // throws to the caller.
            OauthLog.logThrowable(t);
        }
    }
}
