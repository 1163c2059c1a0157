package net.melteria.draw.api;

import java.util.ArrayList;

import net.melteria.draw.model.BLogModel;
import net.melteria.draw.model.DownloadFileErrorModel;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.WorkBrowseTrackModel;
import net.melteria.draw.model.net.UploadModelItem;
import net.melteria.draw.model.net.UploadResult;
import net.melteria.draw.model.result.ResultBase;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogUploadApi {
    @POST("api/log/uploadDrawLog")
    Call<ResultBase> uploadDrawLog(@Body ArrayList<Object> logDatas);

    @POST("api/log/uploadNetworkLog")
    Call<UploadResult> uploadNetworkLog(@Body ArrayList<UploadModelItem> logDatas);

    @POST("api/log/uploadBussinessLog")
    Call<ResultBase> uploadBusinessLog(@Query("userId") int userId,
                                       @Body ArrayList<WorkBrowseTrackModel> logDatas);

    @POST("api/log/uploadCommonTxtLog")
    Call<ResultBase> uploadCommonTxtLog(@Query("userId") int userId,
                                        @Body ArrayList<DownloadFileErrorModel> logDatas);

    @POST("api/log/upload")
    Call<LogModel> uploadLog(@Query("userId") int userId,
                             @Query("type") int logType,
                             @Body ArrayList<LogModel.LogItem> logDatas);

    @POST("api/log/upload")
    Call<LogModel> uploadBLog(@Query("userId") int userId,
                              @Query("type") int logType,
                              @Body ArrayList<BLogModel.BLogItem> bLogs);

    @GET("api/log/uploadAdRst")
    Call<ResultBase> uploadAdResult(@Query("id") int id,
                                    @Query("rst") int result);
}
