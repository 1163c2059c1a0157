/*
 * Declares three GETs on user messages: paged fetching by type, reading new-message counts, and
 * setting the count for one type.
 */
package app.api;

import java.util.List;

import net.melteria.draw.model.NewMsg;
import net.melteria.draw.model.result.HHMessageResult;

import http.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageApi {

    /**
     * Paging is sent both as the int pageNo and as the string pageIndex, alongside pageSize, all
     * in the query string.
     */
    @GET("api/message/getMessageByTypeV4")
    public ApiCall<HHMessageResult> getMessageByType(@Query("userId") int userId, @Query("messageType") int messageType, @Query("pageNo") int pageNo,
                                                     @Query("pageSize") int pageSize, @Query("pageIndex") String pageIndex);

    /**
     * Returns a plain list of NewMsg entries rather than a ResultBase subtype, the same type
     * updateNewMsgCount returns.
     */
    @GET("api/message/getNewMsgCountV2")
    public ApiCall<List<NewMsg>> getNewMsgCount(@Query("userId") int userId);

    /**
     * 更新消息个数
     * @param userId
     * @param type 消息类型
     * @param newMsgCount 消息数量
     */
    @GET("api/message/updateNewMsgCount")
    public ApiCall<List<NewMsg>> updateNewMsgCount(@Query("userId") int userId, @Query("msgType") int type, @Query("count") int newMsgCount);
}
