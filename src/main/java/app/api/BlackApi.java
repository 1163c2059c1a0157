/*
 * Declares block and unblock as form-encoded POSTs that each send the acting userId and the target
 * blackId, and each gets back a ResultBase.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import http.ApiCall;

public interface BlackApi {
    @FormUrlEncoded
    @POST("api/black/black")
    ApiCall<ResultBase> block(@Field("userId") int userId, @Field("blackId") int blackId);

    @FormUrlEncoded
    @POST("api/black/unBlack")
    ApiCall<ResultBase> unblock(@Field("userId") int userId, @Field("blackId") int blackId);
}
