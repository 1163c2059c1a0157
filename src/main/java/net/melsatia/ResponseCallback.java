/*
 * Base class for HTTP response callbacks. Its default hooks for finish, error or success codes,
 * exceptions, the raw response and progress are all empty, so subclasses override only what they
 * need.
 */
package net.melsatia;

import okhttp3.Response;

public abstract class ResponseCallback {

    public void onFinish() {

    }

    public void onErrorCode(int code, String error) {

    }

    public void onSuccessCode(int code, String data) {

    }

    public void onException(Throwable exception, Response response) {

    }

    public void onResponseReceived(Response response) {

    }

    public void onProgress(int progress, int total) {
        // 子类可以选择性重写
    }
}
