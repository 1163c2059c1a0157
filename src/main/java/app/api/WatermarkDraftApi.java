/*
 * Declares Retrofit requests for a user's watermarks, cloud drafts and membership: watermark add,
 * list and delete, draft sync, list, delete and log reading, plus member info and work recovery.
 * Every method except getMemberInfo is a form-encoded POST, reads included. Each of those sends
 * userId as a form field, which Retrofit requires because a @FormUrlEncoded method must have at
 * least one @Field.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.result.CloudDraftResult;
import net.melteria.draw.model.result.CloudSyncLogsResult;
import net.melteria.draw.model.result.MemberPkgResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.UploadDraftResult;
import net.melteria.draw.model.result.WaterMarkResult;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;

public interface WatermarkDraftApi {


    @FormUrlEncoded
    @POST("api/watermark/del")
    public ApiCall<ResultBase> deleteWatermark(@Field("userId") int userId, @Field("waterMarkId")int watermarkId);

    @FormUrlEncoded
    @POST("api/watermark/getList")
    public ApiCall<WaterMarkResult> getWatermarkList(@Field("userId") int userId);

    /**
     * Each id becomes its own form field, so [4, 5] gives draftId[]=4&draftId[]=5.
     */
    @FormUrlEncoded
    @POST("api/draft/delDraft")
    public ApiCall<ResultBase> deleteDrafts(@Field("userId") int userId, @Field("draftId[]") List<Integer> id);

    /**
     * width, height and type accompany the file URL in the same form body.
     */
    @FormUrlEncoded
    @POST("api/watermark/add")
    public ApiCall<ResultBase> addWatermark(@Field("userId") int userId, @Field("fileUrl")String url, @Field("width") int width, @Field("height") int height,@Field("type") int type);

    @FormUrlEncoded
    @POST("api/draft/getLog")
    public ApiCall<CloudSyncLogsResult> getDraftLog(@Field("userId") int userId, @Field("draftId")int draftId);

    /**
     * The draft is identified by a client uuid rather than a numeric id, and the cover size
     * travels with the cover URL.
     */
    @FormUrlEncoded
    @POST("api/draft/syncDraft")
    public ApiCall<UploadDraftResult> syncDraft(@Field("userId") int userId, @Field("uuid")String uuid,
                                                 @Field("name") String name,
                                                 @Field("fileUrl") String fileUrl,
                                                 @Field("coverUrl") String coverUrl,
                                                 @Field("coverWidth") int coverWidth,
                                                 @Field("coverHeight") int coverHeight
    );


    @FormUrlEncoded
    @POST("api/draft/getDraft")
    public ApiCall<CloudDraftResult> getDraft(@Field("userId") int userId);

    /**
     * The only GET here and the only method that takes no arguments, so no userId is sent.
     */
    @GET("api/vip/info")
    public ApiCall<MemberPkgResult> getMemberInfo();

    /**
     * Takes a workId, not a draft id, although it sits beside the draft calls.
     */
    @POST("api/vip/recovoryWork")
    @FormUrlEncoded
    public ApiCall<ResultBase> recoverWork(@Field("userId") int userId, @Field("workId") int workId);

}
