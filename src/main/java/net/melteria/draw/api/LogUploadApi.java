package net.melteria.draw.api;

import java.util.ArrayList;

import net.melteria.draw.model.BLogModel;
import net.melteria.draw.model.DownloadFileErrorModel;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.WorkBrowseTrackModel;
import net.melteria.draw.model.net.UploadModelItem;
import net.melteria.draw.model.net.UploadResult;
import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogUploadApi {
    @POST("api/log/uploadDrawLog")
    ApiCall<ResultBase> uploadDrawLog(@Body ArrayList<Object> logDatas);

    @POST("api/log/uploadNetworkLog")
    ApiCall<UploadResult> uploadNetworkLog(@Body ArrayList<UploadModelItem> logDatas);

    @POST("api/log/uploadBussinessLog")
    ApiCall<ResultBase> uploadBusinessLog(@Query("userId") int userId,
                                       @Body ArrayList<WorkBrowseTrackModel> logDatas);

    @POST("api/log/uploadCommonTxtLog")
    ApiCall<ResultBase> uploadCommonTxtLog(@Query("userId") int userId,
                                        @Body ArrayList<DownloadFileErrorModel> logDatas);

    @POST("api/log/upload")
    ApiCall<LogModel> uploadLog(@Query("userId") int userId,
                             @Query("type") int logType,
                             @Body ArrayList<LogModel.LogItem> logDatas);

    @POST("api/log/upload")
    ApiCall<LogModel> uploadBLog(@Query("userId") int userId,
                              @Query("type") int logType,
                              @Body ArrayList<BLogModel.BLogItem> bLogs);

    @GET("api/log/uploadAdRst")
    ApiCall<ResultBase> uploadAdResult(@Query("id") int id,
                                    @Query("rst") int result);
}
