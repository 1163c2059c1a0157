/*
 * Declares requests that add or remove a like on a target named by targetType and targetValue, and
 * that page through the users who liked it. Adding sends from, view and type fields that removal
 * does not.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.UserListResult;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

public interface PraiseApi {

    /**
     * 取消赞
     */
    @POST("api/praise/unPraise")
    @FormUrlEncoded
    public ApiCall<ResultBase> unPraise(@Field("userId") int userId, @Field("targetType") int targetType, @Field("targetValue") int targetValue);

    /**
     * The viewer is sent as visitorId rather than userId, and pageNo with pageSize selects the
     * slice.
     */
    @GET("api/praise/getPraiseList")
    public ApiCall<UserListResult> getPraiseList(@Query("targetType") int targetType, @Query("targetValue") int targetValue, @Query("visitorId") int visitorId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("api/praise/praise")
    public ApiCall<ResultBase> praise(@Field("userId") int userId,  @Field("targetType") int targetType, @Field("targetValue") int targetValue,
                                      @Field("from") int from,  @Field("view") int view, @Field("type") int type);
}
