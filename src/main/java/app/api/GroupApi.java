/*
 * Declares Retrofit POSTs for group chat administration. Two send form fields, and the other two
 * send only query parameters with an empty body.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

public interface GroupApi {
    /**
     * admins is repeated once per id in the form body, so [7, 9] gives admins[]=7&admins[]=9.
     */
    @POST("api/tim/updateAdmins")
    @FormUrlEncoded
    public ApiCall<ResultBase> updateAdmins(@Field("userId")int userId,@Field("groupId")String groupId,@Field("admins[]") List<Integer> admins);

    @POST("api/tim/verifyApplyGroupMessage")
    @FormUrlEncoded
    public ApiCall<ResultBase> verifyApplyMessage(@Field("userId")int userId,@Field("content")String content);

    /**
     * The group id is a String sent as thirdGroupId, unlike the numeric user ids.
     */
    @POST("api/tim/blockGroupApplicant")
    public ApiCall<ResultBase> blockApplicant(@Query("userId") int userId, @Query("applicantId") String applicantId, @Query("thirdGroupId") String groupId);

    @POST("api/tim/sendRiskWarning")
    public ApiCall<ResultBase> sendRiskWarning(@Query("fromUserId") int fromUserId, @Query("toUserId") int toUserId);
}
