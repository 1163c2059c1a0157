/*
 * Declares the endpoints for favoriting works and sorting favorites into folders. Single-work
 * collect and unCollect go as form-encoded POSTs and reads go as GET queries. Batch and folder
 * edits POST a model object as the request body. Some paths start with a slash and some do not.
 * Under Retrofit's URL resolution, that decides whether a path is joined to the base URL's path or
 * replaces it.
 */
package app.api;

import net.melteria.draw.model.AddCollectsToFoldersModel;
import net.melteria.draw.model.BatchUnCollectModel;
import net.melteria.draw.model.CreateCollectionFolderModel;
import net.melteria.draw.model.DelCollectFolderModel;
import net.melteria.draw.model.MoveCollectsToFoldersModel;
import net.melteria.draw.model.RemoveCollectsFromFolderModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.collect.CollectFolderCreateResult;
import net.melteria.draw.model.result.collect.CollectFolderDetailResult;
import net.melteria.draw.model.result.collect.CollectFolderListResult;
import net.melteria.draw.model.result.collect.CollectListResult;
import net.melteria.draw.model.result.collect.CollectResult;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;
import http.ApiCall;

public interface CollectApi {
    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("api/collect/collectV2")
    ApiCall<CollectResult> collect(@Field("userId") int userId,
                                                     @Field("workId") int workId,
                                                     @Field("from") int from,
                                                     @Field("view") int view,
                                                     @Field("type") int type);

    /**
     * Sends only userId and workId, without the from, view and type fields that collect posts, yet
     * parses into the same CollectResult.
     */
    @FormUrlEncoded
    @POST("api/collect/unCollect")
    ApiCall<CollectResult> unCollect(@Field("userId") int userId,
                                                       @Field("workId") int workId);

    /**
     * 获取收藏夹作品列表
     */
    @GET("api/collect/getUserCollectsV3")
    ApiCall<CollectListResult> getUserCollects(@Query("userId") int userId,
                                                                 @Query("pageIndex") String pageIndex,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("folderId") int folderId);

    /**
     * The Java parameter pageIndex is sent under the query name pageNo, while getUserCollects and
     * getFolderDetail send pageIndex. showRecentlyCollected is written as true or false.
     */
    @GET("/api/collect/getFolders")
    ApiCall<CollectFolderListResult> getFolders(@Query("userId") int userId,
                                                                  @Query("pageNo") int pageIndex,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("showRecentlyCollected") boolean showRecentlyCollected);

    /**
     * Body calls like this one carry no FormUrlEncoded annotation, so the model is serialized by
     * the converter the Retrofit instance was built with.
     */
    @POST("/api/collect/removeCollectsFromFolder")
    ApiCall<ResultBase> removeCollectsFromFolder(@Body RemoveCollectsFromFolderModel model);

    /**
     * Batch counterpart to unCollect; the request fields come from BatchUnCollectModel instead of
     * individual form fields.
     */
    @POST("/api/collect/batchUnCollect")
    ApiCall<ResultBase> batchUnCollect(@Body BatchUnCollectModel model);

    /**
     * pageIndex is an int here but a String in getUserCollects, so the two paging calls cannot
     * share one page counter type without conversion.
     */
    @GET("/api/collect/getFolderDetailWithCollectList")
    ApiCall<CollectFolderDetailResult> getFolderDetail(@Query("userId") int userId,
                                                                  @Query("folderId") int folderId,
                                                                  @Query("pageIndex") int pageIndex,
                                                                  @Query("pageSize") int pageSize);

    @POST("/api/collect/deleteFolder")
    ApiCall<ResultBase> deleteFolder(@Body DelCollectFolderModel model);

    /**
     * The only body call in this interface whose response is parsed into something other than
     * ResultBase.
     */
    @POST("/api/collect/saveFolder")
    ApiCall<CollectFolderCreateResult> saveFolder(@Body CreateCollectionFolderModel model);

    @POST("/api/collect/moveCollectsToFolders")
    ApiCall<ResultBase> moveCollectsToFolders(@Body MoveCollectsToFoldersModel model);

    /**
     * Same body-only shape as moveCollectsToFolders, but it sends AddCollectsToFoldersModel to its
     * own path.
     */
    @POST("/api/collect/addCollectsToFolders")
    ApiCall<ResultBase> addCollectsToFolders(@Body AddCollectsToFoldersModel model);
}
