/*
 * Declares Retrofit endpoints for works, covering publishing, editing, feeds, details, pinning,
 * deletion, group status and sharing. Publishing sends a model object as the whole request body
 * through the converter. Edits and small state changes use form-encoded fields, and reads put
 * every argument in the URL query. List arguments expand to one repeated bracketed key per
 * element, and null String arguments are left out.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.publish.PublishMoodNetModel;
import net.melteria.draw.model.publish.PublishNetModel;
import net.melteria.draw.model.result.CompressUrlResult;
import net.melteria.draw.model.result.FacionStatusResult;
import net.melteria.draw.model.result.PublishResult;
import net.melteria.draw.model.result.RecommendTypesResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareDetailResult;
import net.melteria.draw.model.result.work.WorkResult;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.net.bean.SecurityBean;
import net.melteria.draw.net.bean.TopicBean;

import http.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 作品相关接口
 */
public interface WorkApi {

	/**
	 * 请求发布作品
	 */
	@POST("api/publish/publishWork")
	ApiCall<PublishResult> publishWork(@Query("userId") int userId,
								   @Body PublishNetModel bean
	);

	/**
	 * Carries both an int pageNo, which is always sent, and a String pageIndex, which is dropped
	 * when null.
	 */
	@GET("api/work/getAttentionsWorks")
	ApiCall<WorksResult> getAttentionWorks(@Query("userId") int userId, @Query("pageNo") int pageNo,
										   @Query("targetType") int targetType, @Query("pageSize") int pageSize,
										   @Query("pageIndex") String pageIndex, @Query("followStatus") int followStatus);

	/**
	 * The model alone forms the request body; unlike publishWork, no userId is added to the query.
	 */
	@POST("api/publish/publishMood")
	ApiCall<PublishResult> publishMood(@Body PublishMoodNetModel bean);

	/**
	 * The second id is named visitorId here, while getUserWorksV2 names it targetUserId.
	 */
	@GET("api/work/getUserWorks")
	ApiCall<WorksResult> getUserWorks(@Query("userId") int userId, @Query("visitorId") int visitorId,
									  @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
									  @Query("targetType") int targetType);

	/**
	 * Takes the same userId and workId pair as other work calls but on a separate path, with no
	 * status.
	 */
	@GET("api/work/detail2Admin")
	ApiCall<WorkResult> getWorkDetailAdmin(@Query("userId") int userId, @Query("workId") int workId);

	@GET("api/work/getUserWorksV2")
	ApiCall<WorksResult> getUserWorksV2(@Query("userId") int userId, @Query("targetUserId") int targetUserId,
                                     @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
                                     @Query("targetType") int targetType);

    @POST("api/recommend/cancelRecommend")
    @FormUrlEncoded
    ApiCall<ResultBase> cancelRecommend(@Field("userId") int userId, @Field("workId") int workId);

    /**
     * toTop and noneTop send the same two form fields, so only the path decides between pinning
     * and unpinning.
     */
    @POST("api/work/toTop")
    @FormUrlEncoded
    ApiCall<ResultBase> toTop(@Field("userId") int userId, @Field("workId") int workId);

    @POST("api/work/noneTop")
    @FormUrlEncoded
    ApiCall<ResultBase> cancelTop(@Field("userId") int userId, @Field("workId") int workId);

	/**
	 * status is a String, so passing null requests the detail with only visitorId and workId.
	 */
	@GET("api/work/detailV2")
	ApiCall<WorkResult> getWorkDetail(@Query("visitorId") int visitorId, @Query("workId") int workId, @Query("status") String status);

	/**
	 * Pages with a String pageIndex and no pageNo, so a null pageIndex sends only userId and
	 * pageSize.
	 */
	@GET("api/work/getSpecialWorksV2")
	ApiCall<WorksResult> getSpecialWorks(@Query("userId") int userId,
										 @Query("pageIndex") String pageIndex,
										 @Query("pageSize") int pageSize);

	/**
	 * 获取已删除作品
	 */
	@GET("api/work/getDeletedWorks")
	ApiCall<WorksResult> getDeletedWorks(@Query("userId") int userId, @Query("visitorId") int visitorId,
										 @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
										 @Query("status") int status, @Query("startTime") String startTime,
										 @Query("endTime") String endTime, @Query("keyword") String keyword);

	/**
	 * userId rides in the query while both id lists go in the form body as repeated bracketed
	 * fields; an empty list contributes no field.
	 */
	@POST("api/work/delWorkBatch")
	@FormUrlEncoded
	ApiCall<ResultBase> deleteWorkBatch(@Query("userId") int userId, @Field("workIds[]") List<Integer> workIds,
										@Field("delAlbumWorkIds[]") List<Integer> albumWorkIds);

    /**
     * 获取圈子列表
     */
    @GET("api/publish/getFactions")
    ApiCall<TopicBean> getFactions();

    @GET("api/safe/submitRid")
    ApiCall<ResultBase> submitRid(@Query("userId") int userId, @Query("rid") String rid);

    /**
     * Each id in factionIds becomes its own factionIds[] query parameter.
     */
    @GET("api/faction/getStatus")
    ApiCall<FacionStatusResult> getFactionStatus(@Query("userId") int userId, @Query("factionIds[]") List<Integer> factionIds);

    /**
     * Each list becomes its own repeated field, so the i-th imagePath, width and height are
     * related only by position. The int fields status, noScreenshot, ideaId and templateForIdeaId
     * are always sent, even as zero.
     */
    @POST("api/publish/editWork")
    @FormUrlEncoded
    ApiCall<PublishResult> editWork(@Field("userId") int userId, @Field("workId") int workId,
                                    @Field("title") String content, @Field("tags") String tags,
                                    @Field("factionId[]") List<Integer> facionIds, @Field("albumIds[]") List<Integer> albumIds,
                                    @Field("status") int status, @Field("noScreenshot") int noScreenshot,
                                    @Field("ideaId") int ideaId, @Field("imagePath[]") List<String> localPaths,
                                    @Field("width[]") List<Integer> widths, @Field("height[]") List<Integer> heights,
                                    @Field("templateForIdeaId") int templateForIdeaId);

	/**
	 * 获取推荐类型列表
	 */
	@GET("api/work/getRecommendTypes")
	ApiCall<RecommendTypesResult> getRecommendTypes();


	/**
	 * 压缩链接
	 */
	@POST("api/dictionary/compressUrl")
	@FormUrlEncoded
	ApiCall<CompressUrlResult> compressUrl(@Field("userId") int userId, @Field("url") String url);

	/**
	 * The signature takes workId before userId, the reverse of most calls here.
	 */
	@GET("api/work/shareDetail")
	ApiCall<ShareDetailResult> getShareDetail(@Query("workId") int workId, @Query("userId") int userId);

	@POST("api/work/notifyShare")
	@FormUrlEncoded
	ApiCall<ResultBase> notifyShare(@Field("userId") int userId, @Field("workId") int workId);

	/**
	 * Each requested type becomes its own returnType[] query parameter.
	 */
	@GET("api/safe/info")
	ApiCall<SecurityBean> getSafeInfo(@Query("userId") int userId, @Query("returnType[]") List<String> safeType);
}
