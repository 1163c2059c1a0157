/*
 * Declares one GET that looks up an order by userId and an int orderId and parses the reply into
 * VipQueryOrderResult.
 */
package app.api;

import net.melteria.draw.model.result.VipQueryOrderResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import http.ApiCall;

public interface VipApi {
    @GET("api/vip/queryOrder")
    ApiCall<VipQueryOrderResult> queryOrder(
            @Query("userId") int userId,
            @Query("orderId") int orderId
    );
}
