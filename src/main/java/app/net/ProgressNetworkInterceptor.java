/*
 * Wraps each response body in a ProgressResponseBody that reports to the set listener as the body
 * is read; with no listener set, responses pass through unchanged.
 */
package app.net;

import java.io.IOException;

import http.ProgressResponseBody;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that reports the download progress of each response body to its listener.
 */
public class ProgressNetworkInterceptor implements Interceptor {

    private ProgressResponseBody.ProgressListener listener;

    public void setListener(ProgressResponseBody.ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The listener field is read on each response, so a listener set later applies only to
        // later responses; a response without a body is never wrapped.
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener))
                .build();
    }
}
