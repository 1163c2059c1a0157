/*
 * Declares the report endpoints as form-encoded POSTs: one checks whether a report may be filed
 * and one files it. Both name the target by targetType plus a String targetValue, and both carry
 * workId and albumRefId as longs.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import http.ApiCall;

public interface ReportApi {
    @FormUrlEncoded
    @POST("api/report/report")
    ApiCall<ResultBase> report(@Field("userId") int userId,
                               @Field("targetType") int targetType,
                               @Field("targetValue") String targetValue,
                               @Field("reasonType") int reasonType,
                               @Field("albumRefId") long albumRefId,
                               @Field("reportInfo") String reportInfo,
                               @Field("workId") long workId);

    /**
     * Takes report's target fields minus reasonType and reportInfo. workId comes before albumRefId
     * here but after it in report, so positional callers must follow each signature.
     */
    @FormUrlEncoded
    @POST("api/report/verifyReportPermission")
    ApiCall<ResultBase> verifyReportPermission(@Field("userId") int userId,
                                               @Field("targetType") int targetType,
                                               @Field("targetValue") String targetValue,
                                               @Field("workId") long workId,
                                               @Field("albumRefId") long albumRefId);

}
