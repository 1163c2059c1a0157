/*
 * Declares a form-encoded POST that pays an order and a GET for a product's share-card
 * information.
 */
package app.api;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.ShareCardResult;

import http.ApiCall;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

public interface OrderApi {

    /**
     * 支付订单
     */

    @FormUrlEncoded
    @POST("api/order/pay")
    public ApiCall<ResultBase> payOrder(@Field("userId") int userId, @Field("orderId") String orderId, @Field("pwd")String pwd);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths elsewhere.
     */
    @GET("/api/product/getShareCardInfo")
    public ApiCall<ShareCardResult> getShareCardInfo(@Query("userId") int userId, @Query("productId") int productId);
}
