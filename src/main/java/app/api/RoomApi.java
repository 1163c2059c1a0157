/*
 * Declares the Retrofit endpoints for the shared-drawing room service: layer control, message
 * history, search, room info, joining and leaving, creation, owner change, kicking, extension and
 * image submission. Each method returns an ApiCall wrapping a typed result. Most arguments travel
 * as URL query strings, and the @Path arguments fill the path templates. Paths that start with a
 * slash resolve against the host root, while the rest resolve against the base URL's path, so the
 * two groups diverge if that base URL carries a path.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.model.result.ExtendTimeResult;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.model.result.QueryRoomHistoryResult;
import net.melteria.draw.model.result.QueryRoomResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.paint.model.WebSocketDataEntity;

import http.ApiCall;

import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Query;

public interface RoomApi {

    /**
     * The three control endpoints share the room/{ROOM_ID}/control prefix. Apply and release
     * address a layer id, while dealControlApply addresses an apply id and sends an integer action
     * code.
     */
    @POST("room/{ROOM_ID}/control/apply/{LAYER_ID}")
    ApiCall<ResultBase> applyControl(@Path("ROOM_ID") int roomId, @Path("LAYER_ID") int layerId
            , @Query("userId") int userId);

    @POST("room/{ROOM_ID}/control/deal/{APPLY_ID}")
    ApiCall<ResultBase> dealControlApply(@Path("ROOM_ID") int roomId, @Path("APPLY_ID") int applyId
            , @Query("userId") int userId, @Query("action") int action);

    @POST("room/{ROOM_ID}/control/release/{LAYER_ID}")
    ApiCall<ResultBase> releaseControl(@Path("ROOM_ID") int roomId, @Path("LAYER_ID") int layerId
            , @Query("userId") int userId);

    /**
     * Messages are paged by sequence: startSeq sets where the page begins and pageSize how many
     * entries to request.
     */
    @GET("room/{ROOM_ID}/msg/list")
    ApiCall<WebSocketDataEntity.HistoryPaintData> getRoomMessages(@Path("ROOM_ID") int roomId, @Query("userId") int userId, @Query("startSeq") int startSeq, @Query("pageSize") int pageSize);

    @GET("room/search")
    ApiCall<QueryRoomResult> searchRooms(@Query("keyword") String keyword, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("room/{ROOM_ID}/info")
    ApiCall<MPRoomInfoResult> getRoomInfo(@Path("ROOM_ID") int roomId, @Query("userId") int userId);

    /**
     * Unlike the room/ endpoints, this one sits under api/multipaint and sends no page size.
     */
    @GET("api/multipaint/getRoomHistory")
    ApiCall<QueryRoomHistoryResult> getRoomHistory(@Query("userId") int userId, @Query("pageNo") int pageNo);

    @GET("room/joinedRoom/list")
    ApiCall<QueryRoomResult> queryJoinedRooms(@Query("pageNo") int pageNo, @Query("pageSize") int pageSize, @Query("userId") int userId, @Query("status") int status);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null pwd sends no pwd at
     * all, while int parameters such as paintVersion are always sent.
     */
    @POST("/room/{ROOM_ID}/join")
    ApiCall<CreateRoomResult> joinRoom(@Path("ROOM_ID") int roomId, @Query("userId") int userId, @Query("paintVersion") int paintVersion, @Query("pwd") String pwd);
    @POST("room/{ROOM_ID}/quit")
    ApiCall<ResultBase> quitRoom(@Path("ROOM_ID") int roomId, @Query("userId") int userId);
    /**
     * Twelve query parameters are sent, and the String ones (name, pwd, nick, desc) drop out of
     * the URL when null.
     */
    @POST("/room/create")
    ApiCall<CreateRoomResult> createRoom(@Query("name") String name, @Query("userId") int userId,
                                         @Query("userLimit") int userLimit, @Query("pwd") String pwd,
                                         @Query("type") int type, @Query("allowWatch") int allowWatch,
                                         @Query("paintVersion") int paintVersion, @Query("nick") String nick,
                                         @Query("desc") String desc, @Query("width") int width,
                                         @Query("height") int height , @Query("canvasType") int canvasType);
    @POST("room/{ROOM_ID}/destroy")
    ApiCall<ResultBase> destroyRoom(@Path("ROOM_ID") int roomId, @Query("userId") int userId);

    @POST("room/{ROOM_ID}/changeOwner")
    ApiCall<ResultBase> changeOwner(@Path("ROOM_ID") int roomId, @Query("userId") int userId, @Query("changeTo") int changeTo);
    @POST("/room/{ROOM_ID}/kick")
    ApiCall<ResultBase> kickUser(@Path("ROOM_ID") int roomId, @Query("userId") int userId, @Query("kickedUserId") int kickedUserId);
    @POST("/room/{ROOM_ID}/extendDate")
    ApiCall<ExtendTimeResult> extendDate(@Path("ROOM_ID") int roomId, @Query("userId") int userId);

    /**
     * This is the only call that posts a form body. Each string in pics becomes its own pics[]
     * field, so an empty list sends only userId and roomId.
     */
    @POST("api/multipaint/submitGreenPic")
    @FormUrlEncoded
    ApiCall<ResultBase> submitGreenPic(@Field("userId") int userId, @Field("roomId") int roomId, @Field("pics[]") List<String> pics);
}
