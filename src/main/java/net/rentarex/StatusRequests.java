/*
 * Sends room control requests through the RoomApi service from ApiClient: one applies control and
 * one releases it, each for an app id, a room id and a status. Both calls are enqueued and run
 * asynchronously, so each method returns at once and the caller gets no result.
 */
package net.rentarex;

import net.melteria.draw.model.result.ResultBase;

import app.database.ApiClient;

import app.api.RoomApi;

import http.ApiCall;
import http.ApiCallback;

import retrofit2.Response;

public class StatusRequests {

    /**
     * Calls applyControl. The request runs in the background, so this returns before any reply
     * arrives.
     */
    public static void requestStatus(int appId, int roomId, int status) {
        ApiClient.getInstance().create(RoomApi.class).applyControl(appId, roomId, status).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                // A Retrofit body is null for non-success HTTP codes, so it is checked before it
                // is read.
                if (response.body() != null) {
                    response.body().getStatus();
                }
            }
        });
    }

    /**
     * Follows the same flow as requestStatus but calls releaseControl.
     */
    public static void requestStatusAlt(int appId, int roomId, int status) {
        ApiClient.getInstance().create(RoomApi.class).releaseControl(appId, roomId, status).enqueue(new ApiCallback<ResultBase>() {
            @Override
            public void onFailure(ApiCall<ResultBase> call, Throwable t) {
            }

            @Override
            public void onResponse(ApiCall<ResultBase> call, Response<ResultBase> response) {
                if (response.body() != null) {
                    response.body().getStatus();
                }
            }
        });
    }
}
