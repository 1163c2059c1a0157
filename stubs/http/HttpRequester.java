// Stand-in for the OAuth SDK's HTTP helper (not served by Maven Central). Its statistics server
// cannot be had on this machine: each send is answered as a failed connection (code -1).
package http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HttpRequester {
    public void send(Context context, RequestParams params, final ResponseCallback callback) {
        if (callback == null) {
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                callback.onResult(-1, "");
            }
        };
        if (callback.isOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(answer);
        } else {
            answer.run();
        }
    }
}
