package net.melteria.draw.api;

import java.util.List;

import net.melteria.draw.model.result.CloudDraftResult;
import net.melteria.draw.model.result.CloudSyncLogsResult;
import net.melteria.draw.model.result.MemberPkgResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.UploadDraftResult;
import net.melteria.draw.model.result.WaterMarkResult;

import http.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CloudDraftApi {

    @FormUrlEncoded
    @POST("api/watermark/del")
    ApiCall<ResultBase> deleteWatermark(@Field("userId") int userId,
                                     @Field("waterMarkId") int waterMarkId);

    @FormUrlEncoded
    @POST("api/watermark/getList")
    ApiCall<WaterMarkResult> getWatermarkList(@Field("userId") int userId);

    @FormUrlEncoded
    @POST("api/draft/delDraft")
    ApiCall<ResultBase> deleteDrafts(@Field("userId") int userId,
                                  @Field("draftId[]") List<Integer> draftIds);

    @FormUrlEncoded
    @POST("api/watermark/add")
    ApiCall<ResultBase> addWatermark(@Field("userId") int userId,
                                  @Field("fileUrl") String fileUrl,
                                  @Field("width") int width,
                                  @Field("height") int height,
                                  @Field("type") int type);


    @FormUrlEncoded
    @POST("api/draft/getLog")
    ApiCall<CloudSyncLogsResult> getDraftLog(@Field("userId") int userId,
                                          @Field("draftId") int draftId);

    @FormUrlEncoded
    @POST("api/draft/syncDraft")
    ApiCall<UploadDraftResult> syncDraft(@Field("userId") int userId,
                                      @Field("uuid") String uuid,
                                      @Field("name") String name,
                                      @Field("fileUrl") String fileUrl,
                                      @Field("coverUrl") String coverUrl,
                                      @Field("coverWidth") int coverWidth,
                                      @Field("coverHeight") int coverHeight);

    @FormUrlEncoded
    @POST("api/draft/getDraft")
    ApiCall<CloudDraftResult> getDraftList(@Field("userId") int userId);

    @GET("api/vip/info")
    ApiCall<MemberPkgResult> getMemberPackage();

    @FormUrlEncoded
    @POST("api/vip/recovoryWork")
    ApiCall<ResultBase> recoverWork(@Field("userId") int userId,
                                 @Field("workId") int workId);

}
