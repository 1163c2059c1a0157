/*
 * Declares one GET whose raw ResponseBody is handed back without model conversion.
 */
package app.api;

import retrofit2.http.GET;

import okhttp3.ResponseBody;

import http.ApiCall;

public interface TestApi {
    @GET("api/test/testRequest")
    ApiCall<ResponseBody> testRequest();
}
