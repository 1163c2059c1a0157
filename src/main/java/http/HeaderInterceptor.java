package http;

import java.io.IOException;

import net.melteria.draw.DrawApplication;

import app.util.AppInfo;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HeaderInterceptor implements Interceptor {

    private final static String tag = HeaderInterceptor.class.toString();
    private static HeaderInterceptor instance;
    private int appVersion;

    public static HeaderInterceptor getInstance(){
        if (null == instance) {
            synchronized (ApiInterceptor.class) {
                if (null == instance) {
                    instance = new HeaderInterceptor();
                    instance.init();
                }
            }
        }
        return instance;
    }

    public void init() {
        appVersion = AppInfo.getVersionCode(DrawApplication.getInstance());
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl url = request.url();

        request = ApiInterceptor.getInstance().addDeviceHeader(request,url);

        Response response;
        try{
            response = chain.proceed(request);
            ResponseBody responseBody = response.body();

            int code = response.code();
        }catch (Exception e){
            throw new IOException(e.getMessage(),e.getCause());
        }

        ApiInterceptor.getInstance().handleResponse(response.body(),url);
        return response;
    }
}
