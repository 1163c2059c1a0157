package net.melteria.draw.api;

import net.melteria.draw.common.WorkUrls;
import net.melteria.draw.utils.http.LoggingInterceptor;
import net.melteria.draw.utils.http.NetworkInterceptor;
import net.melteria.draw.utils.http.ResponseNotifier;

import okhttp3.OkHttpClient;

import retrofit2.o00Oo0;

/**
 * 采用双retrofit管理，
 * */

public class RetrofitManager {

    /**
     * Holds two Retrofit instances, one per base URL, that share a single OkHttp client with
     * logging.
     */
    private static RetrofitManager instance;
    private o00Oo0 otherRetrofit = null;//外
    private o00Oo0 mainRetrofit = null;//主

    public static <T> T createService(Class<T> service, o00Oo0 retrofit) {
        return retrofit.OooO0O0(service);
    }

    /**
     * Double-checked lazy creation. init() runs inside the lock before the instance is returned to
     * this caller.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a standalone Retrofit against the other base URL with its own client. The network
     * interceptor reports responses to the listener. Unlike the shared instances, no RxJava2 call
     * adapter is added.
     */
    public static o00Oo0 buildRetrofit(ResponseNotifier.Listener listener) {
        NetworkInterceptor netInterceptor = new NetworkInterceptor();
        netInterceptor.setListener(listener);
        //初始化Retrofit
        o00Oo0.OooO0O0_2 builder = new o00Oo0.OooO0O0_2();
        builder.OooO0oO(new OkHttpClient.Builder()
                .addNetworkInterceptor(netInterceptor)
                .addInterceptor(LoggingInterceptor.getInstance())
                .build());
        builder.OooO0OO(WorkUrls.OTHER_BASE_URL);
        builder.OooO0O0(retrofit2.o00oO0o.OooO00o.OooO00o_2.OooO0o());
        return builder.OooO0o0();
    }

    /**
     * 创建 Main API
     */
    public <T> T createMainService(Class<T> service) {
        return mainRetrofit.OooO0O0(service);
    }

    /**
     * 创建其他 API
     */
    public <T> T createOtherService(Class<T> service) {
        return otherRetrofit.OooO0O0(service);
    }

    /**
     * Both instances use the same client, so the logging interceptor's setup applies to both.
     * Calling init again replaces both instances.
     */
    public void init() {
        LoggingInterceptor loggingInterceptor = LoggingInterceptor.getInstance();
        loggingInterceptor.init();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(LoggingInterceptor.getInstance());

        OkHttpClient client = builder.build();

        o00Oo0.OooO0O0_2 otherBuilder = new o00Oo0.OooO0O0_2();
        o00Oo0.OooO0O0_2 mainBuilder = new o00Oo0.OooO0O0_2();

        otherBuilder.OooO0OO(WorkUrls.OTHER_BASE_URL);
        otherBuilder.OooO0oO(client);
        otherBuilder.OooO0O0(retrofit2.o00oO0o.OooO00o.OooO00o_2.OooO0o());
        otherBuilder.OooO00o(retrofit2.adapter.rxjava2.OooOO0O.OooO0Oo());
        otherRetrofit = otherBuilder.OooO0o0();

        mainBuilder.OooO0OO(WorkUrls.MAIN_BASE_URL);
        mainBuilder.OooO0oO(client);
        mainBuilder.OooO0O0(retrofit2.o00oO0o.OooO00o.OooO00o_2.OooO0o());
        mainBuilder.OooO00o(retrofit2.adapter.rxjava2.OooOO0O.OooO0Oo());
        mainRetrofit = mainBuilder.OooO0o0();
    }
}
