package net.melteria.draw.api2;

import net.melteria.draw.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Recommending a work as featured, and asking for a new vote on a recommendation.
 */
public interface RecommendService {

    @FormUrlEncoded
    @POST("api/evaluate/recommend")
    Call<ResultBase> recommend(@Field("userId") int userId, @Field("workId") int workId,
                               @Field("recommendType") int recommendType);

    /**
     * Only success or failure comes back, as a plain ResultBase.
     */
    @FormUrlEncoded
    @POST("api/evaluate/requestRevote")
    Call<ResultBase> requestRevote(@Field("userId") int userId, @Field("workId") int workId);
}
