package com.webank.mbank.wehttp2;

import com.webank.mbank.okhttp3.Interceptor;
import com.webank.mbank.okhttp3.Request;
import com.webank.mbank.okhttp3.Response;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor{
    private WeLog logger;
    public LoggingInterceptor(WeLog logger) {
        this.logger = logger;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(logger.level == WeLog.Level.HEADERS  || logger.level == WeLog.Level.BODY) {
            //Headers打印
            com.webank.mbank.okhttp3.Headers headers = request.headers();
            for (int size = headers.size(), index = 0; index < size; index++) {
                String name = headers.name(index);
                String values = headers.value(index);
                if ("Cookie".equals(name)) {
                    RequestTag tag = request.tag(RequestTag.class);
                    logger.logger.log((logger.logTag && tag != null ? tag.getTag() : "") + name + ":" + values);
                }
            }
        }
        return chain.proceed(chain.request());
    }
}
