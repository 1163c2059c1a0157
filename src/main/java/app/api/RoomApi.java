package app.api;

import java.util.List;

import net.melteria.draw.model.result.CreateRoomResult;
import net.melteria.draw.model.result.ExtendTimeResult;
import net.melteria.draw.model.result.MPRoomInfoResult;
import net.melteria.draw.model.result.QueryRoomHistoryResult;
import net.melteria.draw.model.result.QueryRoomResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.paint.model.WebSocketDataEntity;

import o00ooO0O.o0OOO0o_2;

import o00ooOO0.o00O0OO0_2;
import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o00oOoo_2;
import o00ooOO0.o0O0ooO_2;
import o00ooOO0.oo0o0O0_2;

/**
 * Room endpoints for a shared canvas. Path placeholders are filled from the annotated int
 * arguments, and every call returns a wrapped result object rather than blocking.
 */
public interface RoomApi {

    /**
     * Asks for control of one layer in a room. The server decides through a separate apply record,
     * which dealControlApply later resolves by its id.
     */
    @o00O0_2("room/{ROOM_ID}/control/apply/{LAYER_ID}")
    o0OOO0o_2<ResultBase> applyControl(@o00O0OO0_2("ROOM_ID") int roomId, @o00O0OO0_2("LAYER_ID") int layerId
            , @oo0o0O0_2("userId") int userId);

    /**
     * Resolves a pending control request. The action code is passed through unchanged and its
     * meaning is set by the server.
     */
    @o00O0_2("room/{ROOM_ID}/control/deal/{APPLY_ID}")
    o0OOO0o_2<ResultBase> dealControlApply(@o00O0OO0_2("ROOM_ID") int roomId, @o00O0OO0_2("APPLY_ID") int applyId
            , @oo0o0O0_2("userId") int userId, @oo0o0O0_2("action") int action);

    @o00O0_2("room/{ROOM_ID}/control/release/{LAYER_ID}")
    o0OOO0o_2<ResultBase> releaseControl(@o00O0OO0_2("ROOM_ID") int roomId, @o00O0OO0_2("LAYER_ID") int layerId
            , @oo0o0O0_2("userId") int userId);

    /**
     * Pages room messages forward from startSeq, so a caller resuming history passes the last
     * sequence it holds.
     */
    @o00oOoo_2("room/{ROOM_ID}/msg/list")
    o0OOO0o_2<WebSocketDataEntity.HistoryPaintData> getRoomMessages(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId, @oo0o0O0_2("startSeq") int startSeq, @oo0o0O0_2("pageSize") int pageSize);

    @o00oOoo_2("room/search")
    o0OOO0o_2<QueryRoomResult> searchRooms(@oo0o0O0_2("keyword") String keyword, @oo0o0O0_2("pageNo") int pageNo, @oo0o0O0_2("pageSize") int pageSize);

    @o00oOoo_2("room/{ROOM_ID}/info")
    o0OOO0o_2<MPRoomInfoResult> getRoomInfo(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId);

    /**
     * This one lives under a different path prefix from the other room calls and pages by pageNo
     * only, with no pageSize.
     */
    @o00oOoo_2("api/multipaint/getRoomHistory")
    o0OOO0o_2<QueryRoomHistoryResult> getRoomHistory(@oo0o0O0_2("userId") int userId, @oo0o0O0_2("pageNo") int pageNo);

    @o00oOoo_2("room/joinedRoom/list")
    o0OOO0o_2<QueryRoomResult> queryJoinedRooms(@oo0o0O0_2("pageNo") int pageNo, @oo0o0O0_2("pageSize") int pageSize, @oo0o0O0_2("userId") int userId, @oo0o0O0_2("status") int status);

    /**
     * The leading slash differs from the sibling paths. Depending on the base URL, such a path may
     * resolve from the host root instead of the base path, so keep the slashes as they are unless
     * both are checked together.
     */
    @o00O0_2("/room/{ROOM_ID}/join")
    o0OOO0o_2<CreateRoomResult> joinRoom(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId, @oo0o0O0_2("paintVersion") int paintVersion, @oo0o0O0_2("pwd") String pwd);
    @o00O0_2("room/{ROOM_ID}/quit")
    o0OOO0o_2<ResultBase> quitRoom(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId);
    /**
     * Canvas width, height and canvasType are fixed at creation. Nothing in this interface changes
     * them afterwards.
     */
    @o00O0_2("/room/create")
    o0OOO0o_2<CreateRoomResult> createRoom(@oo0o0O0_2("name") String name, @oo0o0O0_2("userId") int userId,
                                         @oo0o0O0_2("userLimit") int userLimit, @oo0o0O0_2("pwd") String pwd,
                                         @oo0o0O0_2("type") int type, @oo0o0O0_2("allowWatch") int allowWatch,
                                         @oo0o0O0_2("paintVersion") int paintVersion, @oo0o0O0_2("nick") String nick,
                                         @oo0o0O0_2("desc") String desc, @oo0o0O0_2("width") int width,
                                         @oo0o0O0_2("height") int height , @oo0o0O0_2("canvasType") int canvasType);
    @o00O0_2("room/{ROOM_ID}/destroy")
    o0OOO0o_2<ResultBase> destroyRoom(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId);

    @o00O0_2("room/{ROOM_ID}/changeOwner")
    o0OOO0o_2<ResultBase> changeOwner(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId, @oo0o0O0_2("changeTo") int changeTo);
    @o00O0_2("/room/{ROOM_ID}/kick")
    o0OOO0o_2<ResultBase> kickUser(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId, @oo0o0O0_2("kickedUserId") int kickedUserId);
    @o00O0_2("/room/{ROOM_ID}/extendDate")
    o0OOO0o_2<ExtendTimeResult> extendDate(@o00O0OO0_2("ROOM_ID") int roomId, @oo0o0O0_2("userId") int userId);

    /**
     * Sends a multipart body. Each pics element goes out as a repeated "pics[]" part.
     */
    @o00O0_2("api/multipaint/submitGreenPic")
    @o0O0ooO_2
    o0OOO0o_2<ResultBase> submitGreenPic(@o00_2("userId") int userId, @o00_2("roomId") int roomId, @o00_2("pics[]") List<String> pics);
}
