// Stand-in for the face verification SDK's bundled HTTP interceptor (com.webank.mbank.okhttp3, not served by Maven Central).
package com.webank.mbank.okhttp3;

import java.io.IOException;

public interface Interceptor {
    Response intercept(Chain chain) throws IOException;

    interface Chain {
        Request request();

        Response proceed(Request request) throws IOException;
    }
}
