/*
 * Declares the Retrofit endpoints used for network calls. Four generic methods take the full URL
 * at call time and return the raw response body as an RxJava Observable. One more method targets a
 * fixed path for a status search.
 */
package net.melteria.draw.net;

import java.util.List;
import java.util.Map;

import net.melteria.draw.net.bean.BonusStatusList;

import http.ApiCall;

import retrofit2.http.FieldMap;
import retrofit2.http.QueryMap;
import retrofit2.http.POST;
import retrofit2.http.Url;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface BonusApi {

  @POST
  Observable<ResponseBody> postWithParams(@Url String url, @QueryMap Map<String, String> params);

  /**
   * Here params become query-string entries, while the map named query becomes the form-encoded
   * body.
   */
  @FormUrlEncoded
  @POST
  Observable<ResponseBody> postWithQueryAndFields(@Url String url,
                                                        @QueryMap Map<String, String> params,
                                                        @FieldMap Map<String, String> query);

  @FormUrlEncoded
  @POST
  Observable<ResponseBody> postWithQuery(@Url String url,
                                               @FieldMap Map<String, String> query);

  @GET
  Observable<ResponseBody> getWithParams(@Url String url,
                                               @QueryMap Map<String, String> params);

  /**
   * Retrofit sends each element of bonusIds as its own repeated bonusId[] query entry.
   */
  @GET("api/bonus/searchStatus")
  ApiCall<BonusStatusList> searchBonusStatus(@Query("userId") int userId,
                                             @Query("bonusId[]") List<Integer> bonusIds);
}
