package http;

import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Set;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.ParamUtil;
import net.melteria.draw.utils.JsonUtils;
import net.melteria.draw.utils.ToastHelper;

import app.config.ApiConfig;

import app.util.AppInfo;

import app.crypto.StringCipher;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ApiInterceptor implements Interceptor {

    private final static String tag = ApiInterceptor.class.toString();
    private static ApiInterceptor instance;
    private int appVersion;

    private final Charset charset = charsetOrUtf8(StringCipher.decrypt(""));

    // The charset's name is a hidden string; while it cannot be read, the platform's default charset stands in.
    private static Charset charsetOrUtf8(String name) {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return Charset.defaultCharset();
        }
    }

    public static ApiInterceptor getInstance() {
        if (null == instance) {
            synchronized (ApiInterceptor.class) {
                if (null == instance) {
                    instance = new ApiInterceptor();
                    instance.init();
                }
            }
        }
        return instance;
    }

    public void init() {
        appVersion = AppInfo.getVersionCode(DrawApplication.getInstance());
    }

    public static HttpUrl parseUrl(String url, int appVersion) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        httpUrl = addCommonParams(httpUrl, appVersion);
        return httpUrl;
    }

    public static HttpUrl addCommonParams(final HttpUrl url, int appVersion) {
        if (null == url) {
            return null;
        }
        final HttpUrl.Builder builder = url.newBuilder();
        final HashMap<String, String> map = ParamUtil.getCommonParams();

        if (null != map) {
            final Set<String> set = map.keySet();
            if (null != set && set.size() > 0) {
                for (String name : set) {
                    if (!TextUtils.isEmpty(name)) {
                        final String value = map.get(name);
                        if (!TextUtils.isEmpty(value)) {
                            builder.addQueryParameter(name, value);
                        }
                    }
                }
            }
        }

        return builder.build();
    }


    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private static boolean isTextBody(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void handleResponse(ResponseBody responseBody,HttpUrl newUrl) throws IOException {
        if (null != responseBody) {

            BufferedSource source = responseBody.source();
            // read whole response body
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            // 直接获取charset可能会报错
            Charset responseCharset = charset;
            MediaType mediaType = responseBody.contentType();
            if (null != mediaType) {
                try {
                    responseCharset = mediaType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }

            if (isTextBody(buffer) && null != responseCharset) {
                Buffer clone = buffer.clone();
                String bodyString = clone.readString(responseCharset);

                // 公共解析
                if (!TextUtils.isEmpty(bodyString) && !bodyString.startsWith(StringCipher.decrypt(""))) {

                    final ResultBase result = JsonUtils.parseObject(ResultBase.class, bodyString);
                    if (null != result) {
                        if (result.getStatus() == 50) {
                            String url = newUrl.queryParameter(StringCipher.decrypt(""));
                            Intent intent = new Intent(StringCipher.decrypt(""));
                            intent.putExtra(StringCipher.decrypt(""), url);
                            DrawApplication.getInstance().sendBroadcast(intent);
                        } else if (result.getStatus() == 77) {
                            String msg = result.getMsg();
                            Intent intent = new Intent(StringCipher.decrypt(""));
                            intent.putExtra(StringCipher.decrypt(""), msg);
                            DrawApplication.getInstance().sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }


    public Request addDeviceHeader(Request request,HttpUrl newUrl){
        final String deviceId = ApiConfig.getDeviceId();
        Request.Builder requestBuilder = request.newBuilder()
                .url(newUrl);
        // The header's name is a hidden string; no header is sent while it cannot be read.
        String deviceHeader = StringCipher.decrypt("");
        if (!TextUtils.isEmpty(deviceHeader) && deviceId != null) {
            requestBuilder.addHeader(deviceHeader, deviceId);
        }


        return requestBuilder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl url = request.url();
        HttpUrl newUrl = addCommonParams(url,appVersion);

        request = addDeviceHeader(request,newUrl);

        Response response;
        try{
            response = chain.proceed(request);
            ResponseBody responseBody = response.body();

            int code = response.code();
            if (code != 200) { //表示请求失败
                if (code == 460 || code == 461) {
                    ToastHelper.showToast(R.string.user_state_abnormal);
                }
                ApiConfig.reportError(null);
            }
        }catch (Exception e){
            ApiConfig.reportError(e);
            throw new IOException(e.getMessage(),e.getCause());
        }

        handleResponse(response.body(),newUrl);
        return response;
    }
}
