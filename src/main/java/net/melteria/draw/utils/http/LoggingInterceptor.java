package net.melteria.draw.utils.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and address with the answer's code and time taken.
 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "Http";
    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile LoggingInterceptor instance;
    private boolean enabled;

    public static LoggingInterceptor getInstance() {
        if (instance == null) {
            synchronized (LoggingInterceptor.class) {
                if (instance == null) {
                    instance = new LoggingInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * Logging starts off; until init is called every request passes through unlogged.
     */
    public void init() {
        enabled = true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            return chain.proceed(request);
        }
        // The time covers every later interceptor and the network, up to the answer's headers; the
        // body has not been read.
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.nanoTime() - start) / 1000000 + "ms)");
            return response;
        } catch (IOException e) {
            Log.d(TAG, request.method() + " " + request.url() + " failed: " + e);
            // Rethrown after logging, so the caller still sees the failure.
            throw e;
        }
    }
}
