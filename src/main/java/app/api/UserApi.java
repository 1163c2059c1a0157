/*
 * Declares Retrofit endpoints for accounts and social features: login, registration and SMS codes,
 * profiles, following, aliases, masking, blacklists, dictionaries and abnormal accounts. Each
 * method only describes a request: @Field values form a form-encoded body, which needs
 * @FormUrlEncoded on the same method, and @Query values go into the URL. Every call returns an
 * ApiCall typed by its result class. Null String arguments are omitted from the request, while int
 * and long arguments are always sent.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.melteria.draw.model.CheckEqualsProfileRet;
import net.melteria.draw.model.ClearAbnormalAccountModel;
import net.melteria.draw.model.LoginUser;
import net.melteria.draw.model.result.AliasMapResult;
import net.melteria.draw.model.result.ChangeProfileResult;
import net.melteria.draw.model.result.CheckSmsCodeHasIfResult;
import net.melteria.draw.model.result.CheckSmsCodeResult;
import net.melteria.draw.model.result.DictionariesResult;
import net.melteria.draw.model.result.DictionaryResult;
import net.melteria.draw.model.result.GetAbnormalAccoutResult;
import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ProfileResult;
import net.melteria.draw.model.result.RegisterResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.SimpleUserResult;
import net.melteria.draw.model.result.ThemeResult;
import net.melteria.draw.model.result.UserRiskTipsResult;
import net.melteria.draw.model.result.VerifyLinkResult;
import net.melteria.draw.model.result.WeChatRegisterResult;
import net.melteria.draw.model.result.WechatLoginResult;
import net.melteria.draw.model.result.user.UserListResult;

import http.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 用户相关接口
 */
public interface UserApi {

	/**
	 * 手机号验证码登录
	 */
	@FormUrlEncoded
	@POST("api/login/checkCodeAndLogin")
	ApiCall<LoginResult> checkCodeAndLogin(@Field("phone") String phone,
										   @Field("code") String code,
										   @Field("device") String deviceName,
										   @Field("appVer") String appVersion,
										   @Field("openid") String wechatOpenId,
										   @Field("accessToken") String wechatToken,
										   @Field("deviceId") String deviceId,
										   @Field("zone") String zone);

	/**
	 * api/login/loginIfHasAccountInRegisterProcess
	 * 检查手机号和验证码, 看该手机号是否是已注册用户, 并返回信息
	 */
	@POST("/api/login/loginIfHasAccountInRegisterProcess")
	@FormUrlEncoded
	ApiCall<CheckSmsCodeHasIfResult> loginIfHasAccountInRegisterProcess(@Field("phone") String phone,
																		@Field("code") String code,
																		@Field("deviceId") String deviceId,
																		@Field("device") String deviceName,
																		@Field("appVersion") String appVersion,
																		@Field("osVersion") String osVersion,
																		@Field("zone") String zone);
	/**
	 * 手机号密码登录
	 */
	@FormUrlEncoded
	@POST("api/user/phoneLogin")
	ApiCall<LoginResult> phoneLogin(@Field("phone") String phone,
									@Field("password") String password,
									@Field("device") String deviceName,
									@Field("appVer") String appVersion,
									@Field("openid") String wechatOpenId,
									@Field("accessToken") String wechatToken,
									@Field("deviceId") String deviceId,
									@Field("zone") String zone);


	/**
	 * 重置密码
	 */
	@FormUrlEncoded
	@POST("api/login/resetPassword")
	ApiCall<RegisterResult> resetPassword(@Field("userId") int userId,
										  @Field("phone") String phone,
										  @Field("code") String code,
										  @Field("password") String password,
										  @Query("zone") String zone);

	/**
	 * 编辑/添加用户扩展信息
	 * @param userId
	 * @param type 类型
	 * @param value 值
	 */
	@FormUrlEncoded
	@POST("api/user/upsertUserExt")
	ApiCall<ResultBase> upsertUserExt(@Field("userId") int userId,
                                      @Field("type[]") List<Integer> type,
                                      @Field("val[]") List<String> value);


	@POST("api/login/initWx")
	@FormUrlEncoded
	@Headers({
			"Content-Type:application/x-www-form-urlencoded"
	})
	ApiCall<WeChatRegisterResult> initWxLogin(@Field("openid") String wechatOpenId,
											  @Field("accessToken") String wechatToken,
											  @Field("appVer") String appVersion,
											  @Field("device") String device,
											  @Field("deviceId") String deviceId);

	/**
	 * As a GET, the code, token and device details all travel in the query string, and the int
	 * userId is included even when zero.
	 */
	@GET("api/login/wxCallback")
	ApiCall<WechatLoginResult> wxCallback(@Query("code") String code, @Query("userId") int userId,
										@Query("token") String token, @Query("appVer") String appVersion,
										@Query("device") String device,	@Query("deviceId") String deviceId);

	/**
	 * 发送验证码
	 */
	@GET("api/login/smsCode")
	ApiCall<ResultBase> sendSmsCode(@Query("phone") String phone, @Query("zone") String zone);

	/**
	 * 注册帐号
	 */
	@FormUrlEncoded
	@POST("api/login/checkCodeAndRegistWithPwd")
	ApiCall<RegisterResult> registerWithPassword(@Field("nick") String nick,
												 @Field("phone") String phone,
												 @Field("zone") String zone,
												 @Field("password") String password,
												 @Field("code") String code,
												 @Field("device") String deviceName,
												 @Field("appVer") String appVersion,
												 @Field("deviceId") String deviceId);

	/**
	 * Checks a phone and code pair with zone in the query, without any of the device details the
	 * login calls send.
	 */
	@GET("api/login/checkSmsCode")
	ApiCall<CheckSmsCodeResult> checkSmsCode(@Query("phone") String phone,
											 @Query("code") String code,
											 @Query("zone") String zone);

	/**
	 * The target user goes in attentionId; follow below uses the identical two fields, so only the
	 * path distinguishes the two actions.
	 */
	@FormUrlEncoded
	@POST("api/user/unFollow")
	ApiCall<ResultBase> unFollow(@Field("userId") int userId, @Field("attentionId") int attentionId);

	@FormUrlEncoded
	@POST("api/user/follow")
	ApiCall<ResultBase> follow(@Field("userId") int userId, @Field("attentionId") int attentionId);

	/**
	 * version is an int, so it can never be left out of the query.
	 */
	@GET("api/user/getAliasMap")
	ApiCall<AliasMapResult> getAliasMap(@Query("userId") int userId, @Query("version") int version);

	/**
	 * The target is sent under the field name attentionId, as in follow, alongside a caller-chosen
	 * int action.
	 */
	@FormUrlEncoded
	@POST("api/user/mask")
	ApiCall<ResultBase> maskUser(@Field("userId") int userId, @Field("attentionId") int targetUserId, @Field("action") int action);

	/**
	 * maskState is a String, so null drops it and only userId and pageNo are sent; no page size is
	 * passed here.
	 */
	@GET("api/user/maskList")
	ApiCall<UserListResult> getMaskList(@Query("userId") int userId, @Query("pageNo") int pageNo, @Query("maskState") String maskState);

    /**
     * userId and visitorId are both sent; getFans below takes the identical parameter set on
     * another path.
     */
    @GET("api/user/getAttention")
    ApiCall<UserListResult> getAttention(@Query("userId") int userId, @Query("visitorId") int visitorId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * Changes state through a GET, with headBoxId passed as a query parameter.
     */
    @GET("api/user/saveUserHeadBox")
    ApiCall<ResultBase> saveHeadBox(@Query("userId") int userId, @Query("headBoxId") int headBoxId);

    @GET("api/user/getFans")
    ApiCall<UserListResult> getFans(@Query("userId") int userId, @Query("visitorId") int visitorId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("api/dictionary/getThemes")
    ApiCall<ThemeResult> getThemes();

    /**
     * A state change issued as a GET whose only query parameter is userId.
     */
    @GET("api/login/cancelUnregist")
    ApiCall<ResultBase> cancelUnregist(@Query("userId") int userId);

	/**
	 * ts is a long and screenState is sent under the name landscape; appVersion, deviceId and
	 * secret are dropped from the query whenever null.
	 */
	@GET("api/dictionary/allV2")
	ApiCall<DictionaryResult> getDictionaryAll(@Query("userId") int userId,
											   @Query("appVer") String appVersion,
											   @Query("deviceId") String deviceId,
											   @Query("ts") long ts,
											   @Query("encryptedSecret") String secret,
											   @Query("landscape") int screenState);


	/**
	 * Each element of type becomes its own type[] query parameter with the brackets
	 * percent-encoded, e.g. [1, 2] yields two entries; an empty list adds none.
	 */
	@GET("api/user/getOtherProfiles")
	ApiCall<ProfileResult> getOtherProfiles(@Query("userId") int userId, @Query("type[]") List<Integer> type);

	/**
	 * Adds encryptPhone to the query when it is not null; getPersonBasic below hits the same path
	 * without it.
	 */
	@GET("api/user/getPerson")
	ApiCall<LoginUser> getPerson(@Query("userId") int userId, @Query("visitorId") int visitorId,
								 @Query("needLoginType") int needLoginType,
								 @Query("encryptPhone") String encryptPhone);

	/**
	 * Builds the same URL that getPerson would build with a null encryptPhone.
	 */
	@GET("api/user/getPerson")
	ApiCall<LoginUser> getPersonBasic(@Query("userId") int userId, @Query("visitorId") int visitorId, @Query("needLoginType") int needLoginType);


	/**
	 * 按 key 获取字典
	 */
	@POST("api/dictionary/getDictionaries")
	@FormUrlEncoded
	ApiCall<DictionariesResult> getDictionaries(@Field("keys[]") List<String> keys);

	/**
	 * userId	用户id
	 *  attentionId	关注用户id
	 *  alias	备注alias
	 */
	@POST("api/user/takeAnAlias")
	@FormUrlEncoded
	ApiCall<ResultBase> takeAlias(@Field("userId") int userId, @Field("attentionId") int attentionId,
								  @Field("alias") String aliasStr);


	/**
	 * 获取黑名单用户列表
	 * userId	用户id
	 * pageNo	页码
	 */
	@GET("api/black/getAllBlackUsers")
	ApiCall<UserListResult> getBlackUsers(@Query("userId") int userId, @Query("pageNo") int pageNo);

	/**
	 * Entries of intMap go into the URL query and entries of valueMap into the form body. Retrofit
	 * throws when either map, or any key or value in it, is null.
	 */
	@POST("api/user/updateProfile")
	@FormUrlEncoded
	ApiCall<ChangeProfileResult> updateProfile(@QueryMap Map<String, Integer> intMap, @FieldMap Map<String, String> valueMap);

	/**
	 * Sends one type and value pair as single fields, unlike upsertUserExt with its parallel
	 * type[] and val[] lists.
	 */
	@POST("api/user/checkEqualsUserExt")
	@FormUrlEncoded
	ApiCall<CheckEqualsProfileRet> checkEqualsUserExt(@Field("userId") int userId,
													  @Field("type") int type,
													  @Field("val") String number);


	/**
	 * 更换绑定手机申请
	 */
	@POST("api/safe/applyNewPhone")
	@FormUrlEncoded
	ApiCall<ResultBase> applyNewPhone(@Field("userId") int userId,
											  @Field("imageUrls[]") List<String> imgUrls,
											  @Field("phone") String phone,
											  @Field("code") String code,
											  @Field("zone") String zone,
											  @Field("changeReason") String changeReason,
											  @Field("deviceId") String deviceId);

	@POST("api/work/delWorkLink")
	@FormUrlEncoded
	ApiCall<ResultBase> delWorkLink(@Field("userId") int userId, @Field("workId") int workId);

	/**
	 * link is URL-encoded into the query; source is an int and is always sent.
	 */
	@GET("api/dictionary/verifyLink")
	ApiCall<VerifyLinkResult> verifyLink(@Query("userId") int userId, @Query("link") String link, @Query("source") int source);

	/**
	 * 获取用户风险提示
	 */
	@GET("api/user/getTips")
	ApiCall<UserRiskTipsResult> getRiskTips(@Query("userId") String userId);

	/**
	 * Each id becomes a separate userIds[] query parameter; the declared type is ArrayList, so
	 * callers must pass that concrete class.
	 */
	@GET("api/user/getSimpleUserInfos")
	ApiCall<SimpleUserResult> getSimpleUserInfos(@Query("userIds[]") ArrayList<Integer> userIds);

	/**
	 * The int argument type is sent under the query name source.
	 */
	@GET("api/user/getAbnormalAccountCount")
	ApiCall<GetAbnormalAccoutResult> getAbnormalAccountCount(@Query("userId") int userId, @Query("source") int type);

	/**
	 * The whole model is serialized as the request body by the configured converter, so no form
	 * fields or query parameters are involved.
	 */
	@POST("api/user/clearAbnormalAccounts")
    ApiCall<ResultBase> clearAbnormalAccounts(@Body ClearAbnormalAccountModel model);

	/**
	 * Both tokens and all device details are sent as query parameters of a GET, and null strings
	 * are left out of the URL.
	 */
	@GET("api/login/loginByMobTech")
	ApiCall<LoginResult> loginByMobTech(@Query("mobToken") String mobToken,
										@Query("opToken") String mobOpToken,
										@Query("operator") String operator,
										@Query("deviceId") String deviceId,
										@Query("device") String deviceName,
										@Query("appVersion") String appVersion,
										@Query("osVersion") String osVersion,
										@Query("channel") String channel);

	/**
	 * 重置用户背景(删除)
	 */
	@POST("api/user/resetUserBackgroundUrl")
	ApiCall<ResultBase> resetBackgroundUrl(@Query("userId") int userId);
}
