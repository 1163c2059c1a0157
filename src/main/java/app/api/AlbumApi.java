/*
 * Declares the album endpoints as Retrofit request methods, each one HTTP call whose arguments are
 * placed by their annotations: @Query into the URL, @Field into a form-encoded body and @Body
 * serialized whole by the configured converter. The methods share no state and need no call order
 * among themselves. Each returns an ApiCall typed to its response model.
 */
package app.api;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.album.model.AlbumMoveNetModel;
import net.melteria.draw.album.model.AlbumNetModel;
import net.melteria.draw.album.model.PaintAlbumAddResult;
import net.melteria.draw.model.AlbumDelWorkModel;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.album.AddWorkToAlbumResult;
import net.melteria.draw.model.result.work.AllWorksResult;

import http.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

public interface AlbumApi {
    /**
     * userId and albumId travel in the query string, while the list of album models is serialized
     * as the request body, so one request carries several entries for a single album.
     */
    @POST("api/album/addWorksToOneAlbumV3")
    public ApiCall<AddWorkToAlbumResult> addWorksToAlbum(@Query("userId") int userId, @Query("albumId") int albumId, @Body List<AlbumNetModel> o);

    /**
     * 移动作品到album
     */
    @POST("api/album/moveAlbumRef")
    public ApiCall<ResultBase> moveAlbumRef(@Query("userId") int userId, @Body AlbumMoveNetModel o);

    @POST("api/album/add")
    @FormUrlEncoded
    public ApiCall<PaintAlbumAddResult> addAlbum(@Field("userId") int userId, @Field("albumName") String albumName, @Field("introduction") String introduction,
                                                 @Field("scanMode") int scanMode, @Field("theme") int theme, @Field("albumId") long albumId, @Field("status") int status,
                                                 @Field("picUrl") String picUrl, @Field("type") int type, @Field("parentId") int parentId,
                                                 @Field("prohibitSnapshot") int prohibitSnapshot);

    @POST("api/album/deleteAlbumRef")
    public ApiCall<ResultBase> deleteAlbumRef(@Query("userId") int userId, @Body AlbumDelWorkModel o);

    @GET("api/album/getWorkImgs?")
    public ApiCall<AllWorksResult> getWorkImgs(@Query("userId") int userId, @Query("albumId") int albumId, @Query("pageNo") int pageNo, @Query("workStatus[]") ArrayList<Integer> status);

    /**
     * 移动album到没有分类
     */
    @POST("api/album/moveAlbum2Root")
    public ApiCall<ResultBase> moveAlbumToRoot(@Query("userId") int userId, @Query("albumId[]") ArrayList<Integer> albumIds);
}
