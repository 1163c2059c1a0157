/*
 * Builds Retrofit clients on OkHttp for the app's HTTP API, and turns service interfaces into
 * callable proxies. The shared pair comes from init(). One client uses ApiConfig's base URL and
 * the other uses ResourceKeys.backupBaseUrl, and both sit on a single OkHttpClient. Factory
 * methods such as createWithHost, createWithTimeout, createWithListener and createDownload build a
 * new, unshared Retrofit on each call. Every builder picks its TLS socket factory and trust
 * manager from DeviceIdUtils.isLowApiLevel(). Most builders choose Jackson or Gson from
 * AppPreferences.isGuideShown(). The many short methods at the end are aliases that forward to
 * these builders.
 */
package app.database;

import android.text.TextUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import net.melteria.draw.net.JacksonConverterFactory;
import net.melteria.draw.utils.AppPreferences;
import net.melteria.draw.utils.DeviceIdUtils;
import net.melteria.draw.utils.ProtocolSocketFactory;

import app.config.ApiConfig;

import http.HeaderInterceptor;
import http.HttpEventListener;
import http.CommonParamInterceptor;
import http.ApiInterceptor;
import app.net.ProgressNetworkInterceptor;
import http.ProgressResponseBody;

import app.state.ResourceKeys;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import http.ApiCallAdapterFactory;

import app.crypto.StringCipher;

import app.net.ssl.CertTrustManager;
import app.net.ssl.FixedHostDns;
import app.http.HttpsSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ApiClient instance;

    /**
     * Static and replaced on every init() call, so a reference taken earlier keeps working against
     * the old client while new lookups see the rebuilt one.
     */
    private static Retrofit retrofit, backupRetrofit;

    public ApiClient() {
    }

    /**
     * The first call creates the instance under the class lock and builds both Retrofits. Only
     * then does it init ApiInterceptor and CommonParamInterceptor, so those two inits run once.
     * Every later call skips the lock but still runs init(). That means each call rebuilds both
     * Retrofits and rereads the base URL and the guide preference.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                    init();
                    ApiInterceptor.getInstance().init();
                    CommonParamInterceptor.getInstance().init();
                }
            }
        } else {
            init();
        }
        return instance;
    }

    /**
     * Builds one OkHttpClient with ApiInterceptor and with retry on connection failure turned off,
     * so a failed connect surfaces at once. Both shared Retrofit fields are then rebuilt on top of
     * it.
     */
    public static void init() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient
                .Builder()
                .addInterceptor(ApiInterceptor.getInstance())
                .retryOnConnectionFailure(false);
        // On low API levels the SSLContext is created for a protocol name returned by
        // StringCipher. Its init(null, null, null) takes the platform's default key managers,
        // trust managers and random source. The socket factory is wrapped in ProtocolSocketFactory
        // and paired with TlsTrustManager. If either exception is thrown, only the stack trace is
        // printed, and the builder keeps OkHttp's default TLS setup.
        if (DeviceIdUtils.isLowApiLevel()) {
            TlsTrustManager trustManager = new TlsTrustManager();
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(StringCipher.decrypt("JC09"));
                sslContext.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new ProtocolSocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            // This shared client passes false to both HttpsSocketFactory and CertTrustManager,
            // while the per-call builders below pass true.
            okHttpClientBuilder.sslSocketFactory(
                    new HttpsSocketFactory(false),
                    new CertTrustManager(false));
        }
        // Read once and used for both builders so the main and backup clients always parse bodies
        // with the same library: true selects Jackson, false selects Gson.
        boolean guideShown = AppPreferences.isGuideShown();
        OkHttpClient okhttpClient = okHttpClientBuilder.build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .client(okhttpClient)
                .addConverterFactory(guideShown ? JacksonConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Shares okhttpClient with the main Retrofit, so interceptors, TLS setup and the
        // connection pool are the same and only the base URL differs.
        backupRetrofit = new Retrofit.Builder()
                .baseUrl(ResourceKeys.backupBaseUrl).client(okhttpClient)
                .addConverterFactory(guideShown ? JacksonConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Reads the static field at call time. On an instance made through the public constructor
     * before any init() has run, retrofit is still null and this throws NullPointerException.
     */
    public <T> T getService(Class<T> clz) {
        return retrofit.create(clz);
    }

    public <T> T getBackupService(Class<T> clz) {
        return backupRetrofit.create(clz);
    }


    /**
     * 用于自定义所需的retrofit
     */
    public static Retrofit createWithHost(String baseUrl, int timeoutSeconds, HttpEventListener.AddressCallback addressCallback) {
        // Unlike init(), no ApiInterceptor is added. callTimeout bounds the whole call, from DNS
        // through reading the body. The event listener hands connection details to
        // addressCallback.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().retryOnConnectionFailure(false).callTimeout(timeoutSeconds, TimeUnit.SECONDS);
        okHttpClientBuilder.eventListener(new HttpEventListener(addressCallback));

        if (DeviceIdUtils.isLowApiLevel()) {
            TlsTrustManager trustManager = new TlsTrustManager();
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(StringCipher.decrypt("JC09"));
                sslContext.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new ProtocolSocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            // Passes true to both TLS objects, unlike the shared client in init().
            okHttpClientBuilder.sslSocketFactory(
                    new HttpsSocketFactory(true),
                    new CertTrustManager(true));
        }
        // Read per call, so a client built before and one built after the preference changes can
        // parse with different libraries.
        boolean guideShown = AppPreferences.isGuideShown();
        return new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(guideShown ? JacksonConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Keeps ApiInterceptor and the default base URL but leaves retryOnConnectionFailure at
     * OkHttp's default. With seconds = 10, a call that has not finished reading its response
     * within 10 seconds fails.
     */
    public static Retrofit createWithTimeout(int seconds) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(ApiInterceptor.getInstance())
                .callTimeout(seconds, TimeUnit.SECONDS);
        if (DeviceIdUtils.isLowApiLevel()) {
            TlsTrustManager trustManager = new TlsTrustManager();
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(StringCipher.decrypt("JC09"));
                sslContext.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new ProtocolSocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            okHttpClientBuilder.sslSocketFactory(
                    new HttpsSocketFactory(true),
                    new CertTrustManager(true));
        }

        boolean guideShown = AppPreferences.isGuideShown();
        return new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(ApiConfig.getBaseUrl())
                .addConverterFactory(guideShown ? JacksonConverterFactory.create() : GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Unlike the other builders, this one always uses Gson regardless of the guide preference. It
     * registers only ApiCallAdapterFactory, with no RxJava2 adapter, so service methods resolve
     * only through that factory and Retrofit's built-in adapters.
     */
    public static Retrofit createWithListener(int timeout, HttpEventListener.AddressCallback callback) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().retryOnConnectionFailure(false);
        okHttpClientBuilder.callTimeout(timeout, TimeUnit.SECONDS);
        okHttpClientBuilder.eventListener(new HttpEventListener(callback));
        if (DeviceIdUtils.isLowApiLevel()) {
            TlsTrustManager trustManager = new TlsTrustManager();
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(StringCipher.decrypt("JC09"));
                sslContext.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new ProtocolSocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            okHttpClientBuilder.sslSocketFactory(
                    new HttpsSocketFactory(true),
                    new CertTrustManager(true));
        }
        return new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(ApiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .build();
    }

    /**
     * Each call returns a new proxy; nothing is cached here.
     */
    public static <T> T createService(Class<T> clz, Retrofit retrofit) {
        return retrofit.create(clz);
    }

    /**
     * The progress interceptor is a network interceptor, so it sees the response as it comes off
     * the wire and reports to listener. HeaderInterceptor runs as an application interceptor. No
     * timeout is set, so OkHttp's defaults apply.
     */
    public static Retrofit createDownload(boolean isVerify, String dnHost, ProgressResponseBody.ProgressListener listener) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        ProgressNetworkInterceptor interceptor = new ProgressNetworkInterceptor();
        interceptor.setListener(listener);
        okHttpClientBuilder.addNetworkInterceptor(interceptor);
        okHttpClientBuilder.addInterceptor(HeaderInterceptor.getInstance());
        if (DeviceIdUtils.isLowApiLevel()) {
            TlsTrustManager trustManager = new TlsTrustManager();
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(StringCipher.decrypt("JC09"));
                sslContext.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new ProtocolSocketFactory(sslContext.getSocketFactory()), trustManager);
            } catch (NoSuchAlgorithmException | KeyManagementException e) {
                e.printStackTrace();
            }
        } else {
            okHttpClientBuilder.sslSocketFactory(
                    new HttpsSocketFactory(true),
                    new CertTrustManager(true));
        }
        // TextUtils.isEmpty is true for both null and "", and in either case the system DNS stays
        // in use. Otherwise FixedHostDns replaces name resolution for every request on this
        // client.
        if (!TextUtils.isEmpty(dnHost)) {
            okHttpClientBuilder.dns(new FixedHostDns(dnHost));
        }
        return new Retrofit.Builder()
                .client(okHttpClientBuilder.build())
                .baseUrl(ApiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ApiCallAdapterFactory.create())
                .build();
    }

    /**
     * Forces the singleton to exist and the shared Retrofits to be built, but has no other effect.
     */
    public static void initHttp() {
        getInstance();
    }

    /**
     * Separate from getInstance. HeaderInterceptor is used by createDownload, not by the shared
     * client.
     */
    public static void initAuth() {
        HeaderInterceptor.getInstance().init();
    }

    /**
     * create, createService and createApi all forward to getService and return a proxy over the
     * shared main Retrofit.
     */
    public <T> T create(Class<T> clz) {
        return getService(clz);
    }

    public <T> T createService(Class<T> clz) {
        return getService(clz);
    }

    public <T> T createApi(Class<T> clz) {
        return getService(clz);
    }

    /**
     * Calling getInstance first means retrofit is rebuilt before it is returned, so two calls
     * return different Retrofit objects.
     */
    public static Retrofit getRetrofit() {
        getInstance();
        return retrofit;
    }

    public static Retrofit getClient() {
        return getRetrofit();
    }

    /**
     * Builds a new Retrofit each call through createWithTimeout, unlike the no-argument getClient,
     * which returns the shared one.
     */
    public static Retrofit getClient(int timeoutSeconds) {
        return createWithTimeout(timeoutSeconds);
    }

    public static Retrofit getServer(int timeoutSeconds) {
        return createWithTimeout(timeoutSeconds);
    }

    /**
     * forUrl and createClient forward to createWithHost and createWithListener with their
     * arguments unchanged.
     */
    public static Retrofit forUrl(String baseUrl, int timeoutSeconds, HttpEventListener.AddressCallback addressCallback) {
        return createWithHost(baseUrl, timeoutSeconds, addressCallback);
    }

    public static Retrofit createClient(int timeoutSeconds, HttpEventListener.AddressCallback callback) {
        return createWithListener(timeoutSeconds, callback);
    }

    /**
     * create, createApi and otherRetrofit with a Retrofit argument all give a proxy bound to the
     * passed client, not the shared one.
     */
    public static <T> T create(Class<T> clz, Retrofit retrofit) {
        return createService(clz, retrofit);
    }

    public static <T> T createApi(Class<T> clz, Retrofit retrofit) {
        return createService(clz, retrofit);
    }

    public static <T> T otherRetrofit(Class<T> clz, Retrofit retrofit) {
        return createService(clz, retrofit);
    }

    /**
     * All three forward to createDownload unchanged, so each call builds its own client with its
     * own progress interceptor.
     */
    public static Retrofit buildClient(boolean isVerify, String dnHost, ProgressResponseBody.ProgressListener listener) {
        return createDownload(isVerify, dnHost, listener);
    }

    public static Retrofit createProgressClient(boolean isVerify, String dnHost, ProgressResponseBody.ProgressListener listener) {
        return createDownload(isVerify, dnHost, listener);
    }

    public static Retrofit buildProgressClient(boolean isVerify, String dnHost, ProgressResponseBody.ProgressListener listener) {
        return createDownload(isVerify, dnHost, listener);
    }
}
