/*
 * Declares two form-encoded POSTs on ideas, one submitting a status with reason and one
 * incrementing a download count.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;

public interface IdeaApi {

    /**
     * The output argument is sent under the field name desc, and userUpdateTime goes as a string.
     */
    @FormUrlEncoded
    @POST("api/idea/pass")
    public ApiCall<ResultBase> passIdea(@Field("userId") int userId, @Field("ideaId") int ideaId, @Field("status") int status, @Field("reason") int reason, @Field("desc") String output, @Field("userUpdateTime") String userUpdateTime);

    @FormUrlEncoded
    @POST("api/idea/incrDownload")
    public ApiCall<ResultBase> incrDownload(@Field("userId") int userId, @Field("ideaId") int ideaId);

}
