package net.melteria.draw.api2;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Work endpoints used through RetrofitManager's other host: a work's share details, and taking
 * a work back out of the recommended list.
 */
public interface WorkService {

    /**
     * Both ids travel as query parameters of a GET.
     */
    @GET("api/work/shareDetail")
    Call<ShareDetailResult> getShareDetail(@Query("workId") int workId, @Query("userId") int userId);

    @FormUrlEncoded
    @POST("api/recommend/cancelRecommend")
    Call<ResultBase> revokeShare(@Field("userId") int userId, @Field("workId") int workId);
}
