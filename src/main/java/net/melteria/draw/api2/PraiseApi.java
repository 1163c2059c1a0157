/*
 * Retrofit interface for liking and unliking a target, identified by type and value, and for
 * paging through the users who liked it.
 */
package net.melteria.draw.api2;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.UserListResult;

import http.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PraiseApi {
    @FormUrlEncoded
    @POST("api/praise/praise")
    ApiCall<ResultBase> praise(@Field("userId") int userId, @Field("targetType") int targetType, @Field("targetValue") int targetValue);

    /**
     * Paging is controlled by pageNo and pageSize, which are sent as query parameters along with
     * the target and visitorId.
     */
    @GET("api/praise/getPraiseList")
    ApiCall<UserListResult> getPraiseList(@Query("targetType") int targetType, @Query("targetValue") int targetValue, @Query("visitorId") int visitorId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Takes the same three fields as praise, so an undo passes the same userId, targetType and
     * targetValue.
     */
    @FormUrlEncoded
    @POST("api/praise/unPraise")
    ApiCall<ResultBase> unPraise(@Field("userId") int userId, @Field("targetType") int targetType, @Field("targetValue") int targetValue);
}
