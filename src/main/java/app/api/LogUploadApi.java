/*
 * Declares Retrofit requests that upload client logs of several kinds. Most serialize a list into
 * the request body, with userId or a type code in the query string where present.
 */
package app.api;

import java.util.ArrayList;

import net.melteria.draw.model.AutoCrashLogUploadModel;
import net.melteria.draw.model.BLogModel;
import net.melteria.draw.model.DownloadFileErrorModel;
import net.melteria.draw.model.LogModel;
import net.melteria.draw.model.WorkBrowseTrackModel;
import net.melteria.draw.model.net.UploadModelItem;
import net.melteria.draw.model.net.UploadResult;
import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LogUploadApi {

    /**
     * The element type is Object, so callers may put any model in the list, and no userId is sent.
     */
    @POST("api/log/uploadDrawLog")
    public ApiCall<ResultBase> uploadDrawLog(@Body ArrayList<Object> f);

    /**
     * 上传网络日志
     */
    @POST("api/log/uploadNetworkLog")
    ApiCall<UploadResult> uploadNetworkLog(@Body ArrayList<UploadModelItem> f);

    /**
     * 上传业务日志
     */
    @POST("api/log/uploadBussinessLog")
    ApiCall<ResultBase> uploadBusinessLog(@Query("userId") int userId, @Body ArrayList<WorkBrowseTrackModel> f);

    /**
     * 上传download日志
     */
    @POST("api/log/uploadCommonTxtLog")
    ApiCall<ResultBase> uploadCommonTxtLog(@Query("userId") int userId, @Body ArrayList<DownloadFileErrorModel> f);

    /**
     * uploadLog and uploadBlogLog share this path and return type. They differ only in the element
     * type of the body list and the type value the caller passes.
     */
    @POST("api/log/upload")
    ApiCall<LogModel> uploadLog(@Query("userId") int userId, @Query("type") int type, @Body ArrayList<LogModel.LogItem> f);

    @POST("api/log/upload")
    ApiCall<LogModel> uploadBlogLog(@Query("userId") int userId,  @Query("type") int type, @Body ArrayList<BLogModel.BLogItem> f);

    /**
     * A GET that reports an ad result purely through id and rst in the query string.
     */
    @GET("api/log/uploadAdRst")
    ApiCall<ResultBase> uploadAdResult(@Query("id") int id, @Query("rst") int rst);

    /**
     * The crash collection arrives as one model in the body instead of a list.
     */
    @POST("api/log/uploadCrashCollect")
    public ApiCall<ResultBase> uploadCrashCollect(@Body AutoCrashLogUploadModel m);

}
