/*
 * Declares Retrofit GETs for gift data: the daily free-gift check and status, paged gifts for a
 * work or a user, counts of ad-rewarded gifts per work, and a free gift tied to login. All
 * arguments go in the query string.
 */
package app.api;

import net.melteria.draw.model.result.AutoGetGiftResult;
import net.melteria.draw.model.result.CheckVideoAdResult;
import net.melteria.draw.model.result.FreeGiftStatusResult;
import net.melteria.draw.model.result.GiftResult;
import net.melteria.draw.model.result.WatchAdForGiftResult;

import http.ApiCall;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GiftApi {

    @GET("api/gift/checkHasGotFreeGiftToday")
    public ApiCall<CheckVideoAdResult> checkFreeGiftToday(@Query("userId") int userId);

    /**
     * The Java parameter is named userId, but its value is sent under the name senderId.
     */
    @GET("api/gift/getFreeGiftStatus")
    public ApiCall<FreeGiftStatusResult> getFreeGiftStatus(@Query("senderId") int userId);

    /**
     * workId is sent as targetValue next to targetType, and pageNo with pageSize picks the page.
     */
    @GET("api/gift/getWorkGifts")
    public ApiCall<GiftResult> getWorkGifts(@Query("targetType") int targetType, @Query("targetValue") int workId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 按照work 获取看广告获得的打赏
     */
    @GET("api/gift/getHasSendGiftCountsForWork")
    public ApiCall<WatchAdForGiftResult> getSendGiftCountForWork(@Query("userId")int userId, @Query("workId") int workId);

    @GET("api/gift/getGifts")
    public ApiCall<GiftResult> getGifts(@Query("userId") int userId, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * This request sits under the dictionary path rather than gift, although it returns a gift
     * result.
     */
    @GET("api/dictionary/getFreeGiftByLogin")
    public ApiCall<AutoGetGiftResult> getFreeGiftByLogin(@Query("userId") int userId);
}
