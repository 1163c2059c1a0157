/*
 * Declares the work-evaluation endpoints: test and regular scoring, recommendation and recovery
 * edits, voting, and the list reads behind them. Edits go as form-encoded POSTs and lists as GET
 * queries. getTestList and getList parse into RatingWorkResult, while getRecoveryList parses into
 * WorksResult.
 */
package app.api;

import java.util.List;
import java.util.Map;

import net.melteria.draw.model.RatingWorkResult;
import net.melteria.draw.model.result.HasScoreWeightResult;
import net.melteria.draw.model.result.RatingSubmitResult;
import net.melteria.draw.model.result.RatingTestWorkResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.WorksResult;

import retrofit2.http.FieldMap;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;
import http.ApiCall;

public interface EvaluateApi {

    /**
     * workIds and scores are posted as repeated workIds[] and score[] fields in list order, so a
     * work is paired with its score only by position. For example, [11, 12] with [4.5, 3.0] sends
     * workIds[]=11&workIds[]=12&score[]=4.5&score[]=3.0.
     */
    @FormUrlEncoded
    @POST("api/evaluate/submitTest")
    ApiCall<RatingTestWorkResult> submitTest(@Field("userId") int userId,
                                                               @Field("workIds[]") List<Integer> workIds,
                                                               @Field("score[]") List<Float> scores);

    /**
     * status filters the recovery list and pageNo picks the page.
     */
    @GET("api/evaluate/getRecoveryList")
    ApiCall<WorksResult> getRecoveryList(@Query("userId") int userId,
                                                           @Query("status") int status,
                                                           @Query("pageNo") int pageNo);

    @FormUrlEncoded
    @POST("api/evaluate/vote")
    ApiCall<ResultBase> vote(@Field("userId") int userId,
                                               @Field("vote") int vote,
                                               @Field("workId") int workId);

    /**
     * 编辑较差作品状态接口
     */
    @FormUrlEncoded
    @POST("api/evaluate/editPoorRecommend")
    ApiCall<ResultBase> editPoorRecommend(@Field("userId") int userId,
                                                            @Field("workId") int workId);

    @GET("api/evaluate/hasScoreWeight")
    ApiCall<HasScoreWeightResult> hasScoreWeight(@Query("userId") int userId);

    @GET("api/evaluate/getTestList")
    ApiCall<RatingWorkResult> getTestList(@Query("userId") int userId);

    /**
     * The Java parameters RecommendStyle and RecommendType are capitalized, but the form fields
     * sent are named recommendStyle and recommendType by their annotations.
     */
    @FormUrlEncoded
    @POST("api/evaluate/editRecommend")
    ApiCall<ResultBase> editRecommend(
            @Field("userId") int userId,
            @Field("workId") int workId,
            @Field("recommendStyle") int RecommendStyle,
            @Field("recommendType") int RecommendType
    );

    /**
     * Each map entry becomes its own form field named by its key, next to userId and workId; for
     * example, {a=4.0} adds a=4.0. Retrofit throws if the map, a key or a value is null.
     */
    @FormUrlEncoded
    @POST("api/evaluate/score")
    ApiCall<RatingSubmitResult> score(@Field("userId") int userId,
                                                        @Field("workId") int workId,
                                                        @FieldMap Map<String, Float> scores);

    /**
     * type chooses which rating list to read and pageNo the page. The result parses into the same
     * type as getTestList.
     */
    @GET("api/evaluate/getList")
    ApiCall<RatingWorkResult> getList(@Query("userId") int userId,
                                                        @Query("type") int type,
                                                        @Query("pageNo") int pageNo);

    /**
     * 设定作品为精选
     */
    @FormUrlEncoded
    @POST("api/evaluate/recommend")
    ApiCall<ResultBase> recommend(@Field("userId") int userId,
                                                    @Field("workId") int workId,
                                                    @Field("recommendType") int recommendType);

    @FormUrlEncoded
    @POST("api/evaluate/recovery")
    ApiCall<ResultBase> recovery(@Field("userId") int userId,
                                                   @Field("workId") int workId);
}
