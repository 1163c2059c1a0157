/*
 * Declares Retrofit GET endpoints for paged keyword search over works, users and a group's
 * blacklisted users. Every argument becomes a URL query parameter, and each call returns an
 * ApiCall typed by its result class.
 */
package app.api;

import net.melteria.draw.model.result.SearchTopicUserResult;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.model.result.work.WorksResult;

import http.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 搜索相关
 */
public interface SearchApi {

	/**
	 * A null content is left out of the query string, while the int user and paging values are
	 * always sent, even as zero.
	 */
	@GET("api/search/searchWork")
	ApiCall<WorksResult> searchWork(@Query("userId") int userId, @Query("pageNo") int pageNo,
									@Query("pageSize") int pageSize, @Query("content") String content);


	/**
	 * Takes the same four query parameters as the work search; only the path and the result type
	 * differ.
	 */
	@GET("api/search/searchUser")
	ApiCall<UserListResult> searchUser(@Query("userId") int userId,
									   @Query("pageNo") int pageNo,
									   @Query("pageSize") int pageSize,
									   @Query("content") String content);

	/**
	 * 搜索圈子用户黑名单用户
	 * userId	用户id
	 * pageNo	页码
	 * pageSize	每页数量
	 * content	搜索关键字
	 * factionId 圈子id
	 */
	@GET("api/search/searchUsersForFactionBlack")
	ApiCall<SearchTopicUserResult> searchFactionBlackUsers(@Query("userId") int userId,
														   @Query("pageNo") int pageNo,
														   @Query("pageSize") int pageSize,
														   @Query("content") String content,
														   @Query("factionId") int factionId);
}
