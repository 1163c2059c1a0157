package app.api;

import net.melteria.draw.model.result.FaceIdResult;
import net.melteria.draw.model.result.FaceRstResult;
import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit interface for face identity checks.
 */
public interface FaceIdApi {


    /**
     * The name and ID number travel in the POST body, so they stay out of the request URL.
     */
    @FormUrlEncoded
    @POST("api/face_id/getFaceId")
    public ApiCall<FaceIdResult> getFaceId(@Field("userId") int userId, @Field("name") String name, @Field("idNo") String idNo, @Field("type") int type);

    /**
     * Only a ResultBase comes back, so the outcome is read from its status.
     */
    @GET("api/face_id/checkFaceIdLimit")
    public ApiCall<ResultBase> checkFaceIdLimit(@Query("userId") int userId);

    /**
     * The type should match the one passed to getFaceId.
     */
    @GET("api/face_id/detail")
    public ApiCall<FaceRstResult> getFaceDetail(@Query("userId") int userId,@Query("type") int type);
}
