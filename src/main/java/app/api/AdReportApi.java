package app.api;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports whether the splash ad was shown, and if not, why (the reason code).
 */
public interface AdReportApi {
    /**
     * Form-encoded POST; Retrofit sends both ints as their decimal text in the adId and failReason
     * fields.
     */
    @FormUrlEncoded
    @POST("api/ad/reportShow")
    ApiCall<ResultBase> reportShow(@Field("adId") int adId, @Field("failReason") int failReason);
}
