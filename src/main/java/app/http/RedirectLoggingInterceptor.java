package app.http;

import java.io.File;
import java.io.IOException;

import net.melteria.draw.utils.FileHelper;

import app.log.Logger;

import app.util.FileUtils2;

import app.crypto.StringCipher;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RedirectLoggingInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int status_code = response.code();

        if (response.isRedirect()) {
            String redirectUrl = response.headers().get(StringCipher.decrypt(""));
            String TAG = StringCipher.decrypt("");
            Logger.log(TAG,StringCipher.decrypt("") + redirectUrl);
            String message = StringCipher.decrypt("") +status_code + StringCipher.decrypt("") + redirectUrl + StringCipher.decrypt("") + request;
            File file = new File(FileHelper.getLogPath());
            boolean isDelete = true;
            if (file.length() > 1024 * 1024) {
                isDelete = file.delete();
            }
            if (isDelete) {
                FileUtils2.writeToFile(file, message, true);
            }
            if (redirectUrl != null) {
                request = request.newBuilder().url(redirectUrl).build();
                response.close();
                response = chain.proceed(request);
            }
        }

        return response;
    }
}
