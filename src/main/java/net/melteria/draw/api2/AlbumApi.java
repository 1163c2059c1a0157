/*
 * Retrofit interface for album endpoints, used to submit album details, add a work to albums and
 * fetch the works in an album with user info. Each method returns an ApiCall of its parsed result,
 * and the POST methods send form-encoded fields.
 */
package net.melteria.draw.api2;

import java.util.List;

import net.melteria.draw.album.model.PaintAlbumAddResult;
import net.melteria.draw.album.model.PaintAlbumWorkResult;
import net.melteria.draw.model.result.ResultBase;

import http.ApiCall;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AlbumApi {
    @FormUrlEncoded
    @POST("api/album/add")
    ApiCall<PaintAlbumAddResult> addAlbum(@Field("userId") int userId, @Field("albumName") String albumName, @Field("introduction") String introduction, @Field("scanMode") int scanMode, @Field("theme") int theme, @Field("albumId") long albumId, @Field("status") int status, @Field("picUrl") String picUrl);

    /**
     * Retrofit repeats a list field once per entry under the bracketed key, so the ids 3 and 7 are
     * sent as albumId[]=3&albumId[]=7.
     */
    @FormUrlEncoded
    @POST("api/album/addWorkToAlbum")
    ApiCall<ResultBase> addWorkToAlbum(@Field("userId") int userId, @Field("workId") String workId, @Field("albumId[]") List<Integer> albumIds);

    @GET("api/album/getWorksByAlbumIdWithUserInfo?")
    ApiCall<PaintAlbumWorkResult> getAlbumWorks(@Query("userId") int userId, @Query("albumId") String albumId);
}
