// Stand-in for the face verification SDK's bundled HTTP response (com.webank.mbank.okhttp3, not served by Maven Central).
package com.webank.mbank.okhttp3;

public final class Response {
    private final Request request;
    private final int code;

    public Response(Request request, int code) {
        this.request = request;
        this.code = code;
    }

    public Request request() {
        return request;
    }

    public int code() {
        return code;
    }
}
