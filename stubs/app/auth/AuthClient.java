// Stand-in for the cloud drive's sign-in SDK (Baidu OAuth SDK, not served by Maven Central), written from its
// callers under the names they use. There is no cloud drive account on this machine: a sign-in is answered as
// cancelled by the user, unless a test has granted one (grant(code)), which is then answered with that auth code.
// Requests are kept (requests()).
package app.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import auth.ApiError;
import listener.RequestListener;
import request.RequestParams;

public class AuthClient {
    private static final List<RequestParams> REQUESTS = new ArrayList<>();
    private static String grantedCode;

    private final Activity activity;

    public AuthClient(Activity activity) {
        this.activity = activity;
    }

    /** Only a test calls this: the next sign-ins are granted with code. */
    public static void grant(String code) {
        grantedCode = code;
    }

    public static List<RequestParams> requests() {
        return REQUESTS;
    }

    public void authorize(RequestParams params, final RequestListener listener) {
        REQUESTS.add(params);
        final String code = grantedCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (code != null) {
                    listener.onSuccess(new ApiError(0, "", code));
                } else {
                    listener.onFailure(new ApiError(-1, "cancelled", null));
                }
            }
        });
    }

    /** The sign-in page's answer comes back through the listener; nothing to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
