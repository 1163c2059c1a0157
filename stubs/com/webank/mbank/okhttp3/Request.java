// Stand-in for the face verification SDK's bundled HTTP request (com.webank.mbank.okhttp3, not served by Maven Central).
package com.webank.mbank.okhttp3;

import java.util.Map;

public final class Request {
    private final Headers headers;
    private final Map<Class<?>, Object> tags;

    public Request(Headers headers, Map<Class<?>, Object> tags) {
        this.headers = headers;
        this.tags = tags;
    }

    public Headers headers() {
        return headers;
    }

    public <T> T tag(Class<? extends T> type) {
        return type.cast(tags.get(type));
    }
}
