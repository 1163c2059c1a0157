/*
 * Declares Retrofit GET endpoints for the wallet, sending every argument as a URL query parameter
 * and returning an ApiCall typed by the result class.
 */
package app.api;

import net.melteria.draw.model.result.BalanceResult;
import net.melteria.draw.model.result.PayItemsResult;
import net.melteria.draw.model.result.PrePayOrderResult;
import net.melteria.draw.model.result.WalletInfoResult;
import net.melteria.draw.net.bean.BuyVipResultBean;

import http.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 钱包接口
 */
public interface WalletApi {

	/**
	 * 获取余额
	 */
	@GET("api/wallet/getUserBalance")
	ApiCall<BalanceResult> getUserBalance(@Query("userId") int userId);

	/**
	 * 收支明细
	 */
	@GET("api/wallet/getPayItems")
	ApiCall<PayItemsResult> getPayItems(@Query("userId") int userId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

	/**
	 * orderId is a String, so a null id is dropped from the query; walletType is sent under the
	 * name type.
	 */
	@GET("api/wallet/queryOrder")
	ApiCall<PrePayOrderResult> queryOrder(@Query("userId") int userId, @Query("orderId") String orderId, @Query("type") int walletType);

	/**
	 * 购买世界币
	 */
	@GET("api/wallet/buyWorldCoin")
	ApiCall<BuyVipResultBean> buyWorldCoin(@Query("userId") int userId, @Query("payType") int payType,
							   @Query("payChannel") int payChannel, @Query("amount") int amount,@Query("customCoin") int customCoin,
							   @Query("packageId") int packageId);

	/**
	 * Takes no arguments, so unlike the other wallet calls no userId is sent.
	 */
	@GET("api/wallet/info")
	ApiCall<WalletInfoResult> getWalletInfo();

}
