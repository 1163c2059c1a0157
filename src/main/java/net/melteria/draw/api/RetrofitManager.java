/*
 * Builds the Retrofit instances used to create API service proxies. A lazily created singleton
 * holds two instances. They share one OkHttpClient with the logging interceptor and differ only in
 * base URL, and both convert JSON with Gson and can return RxJava2 types. A static builder makes a
 * separate one-off instance on its own client, whose network interceptor reports progress to a
 * given listener.
 */
package net.melteria.draw.api;

import net.melteria.draw.common.WorkUrls;
import net.melteria.draw.utils.http.LoggingInterceptor;
import app.net.ProgressNetworkInterceptor;
import http.ProgressResponseBody;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 采用双retrofit管理，
 * */

public class RetrofitManager {

    private static RetrofitManager instance;
    private Retrofit otherRetrofit = null;//外
    private Retrofit mainRetrofit = null;//主

    /**
     * Works with any instance, such as one from buildRetrofit, which is not kept in the
     * singleton's fields.
     */
    public static <T> T createService(Class<T> service, Retrofit retrofit) {
        return retrofit.create(service);
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                    // init runs inside the lock right after construction, so both Retrofit fields
                    // are built before getInstance returns the new object.
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Each call makes a new OkHttpClient, so the listener only sees progress for requests made
     * through this instance. Only the Gson converter is added, with no RxJava2 adapter, so
     * services created here must return plain Retrofit calls.
     */
    public static Retrofit buildRetrofit(ProgressResponseBody.ProgressListener listener) {
        ProgressNetworkInterceptor netInterceptor = new ProgressNetworkInterceptor();
        netInterceptor.setListener(listener);
        //初始化Retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(new OkHttpClient.Builder()
                .addNetworkInterceptor(netInterceptor)
                .addInterceptor(LoggingInterceptor.getInstance())
                .build());
        builder.baseUrl(WorkUrls.OTHER_BASE_URL);
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    /**
     * 创建 Main API
     */
    public <T> T createMainService(Class<T> service) {
        // mainRetrofit is null until init has run, and getInstance runs init for the singleton.
        return mainRetrofit.create(service);
    }

    /**
     * 创建其他 API
     */
    public <T> T createOtherService(Class<T> service) {
        return otherRetrofit.create(service);
    }

    /**
     * Calling this again rebuilds both instances on a fresh client, but services created earlier
     * keep their old Retrofit.
     */
    public void init() {
        LoggingInterceptor loggingInterceptor = LoggingInterceptor.getInstance();
        loggingInterceptor.init();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(LoggingInterceptor.getInstance());

        // One client serves both instances, so they share its connection pool and the logging
        // interceptor.
        OkHttpClient client = builder.build();

        Retrofit.Builder otherBuilder = new Retrofit.Builder();
        Retrofit.Builder mainBuilder = new Retrofit.Builder();

        otherBuilder.baseUrl(WorkUrls.OTHER_BASE_URL);
        otherBuilder.client(client);
        otherBuilder.addConverterFactory(GsonConverterFactory.create());
        otherBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        otherRetrofit = otherBuilder.build();

        mainBuilder.baseUrl(WorkUrls.MAIN_BASE_URL);
        mainBuilder.client(client);
        mainBuilder.addConverterFactory(GsonConverterFactory.create());
        mainBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        mainRetrofit = mainBuilder.build();
    }
}
