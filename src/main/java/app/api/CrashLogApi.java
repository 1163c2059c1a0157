/*
 * Declares two form-encoded Retrofit POSTs that send a crash report to the same server path. They
 * differ only in which fields they send.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

public interface CrashLogApi {
    /**
     * Sends the crash text together with version name, version code and build symbol, while
     * traceMd5 accompanies content in both variants.
     */
    @FormUrlEncoded
    @POST("api/log/uploadCrashLog")
    public ApiCall<ResultBase> uploadCrashLog(@Field("userId") int userId,
                                              @Field("content") String content,
                                              @Field("crashVersionName") String versionName,
                                              @Field("crashVersionCode") String versionCode,
                                              @Field("buildSymbol") String buildSymbol,
                                              @Field("traceMd5") String traceMd5);

    /**
     * Posts to the same path as uploadCrashLog but sends path in place of the version and build
     * fields.
     */
    @FormUrlEncoded
    @POST("api/log/uploadCrashLog")
    public ApiCall<ResultBase> uploadCrashLogByPath(@Field("userId") int userId,
                                                    @Field("path") String path,
                                                    @Field("content") String content,
                                                    @Field("traceMd5") String traceMd5);
}
