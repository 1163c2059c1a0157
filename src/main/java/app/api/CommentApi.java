/*
 * Declares the comment endpoints as form-encoded POSTs: a permission check against an author,
 * adding a comment, and deleting one. A default overload lets older callers add a plain text
 * comment through the full nine-field request without supplying the extra fields.
 */
package app.api;

import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.ResultBase;

import retrofit2.http.POST;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import http.ApiCall;

public interface CommentApi {
    /**
     * Sends only the commenter's and the author's ids. The verdict comes back in a bare
     * ResultBase.
     */
    @FormUrlEncoded
    @POST("api/comment/checkCommentPermission")
    ApiCall<ResultBase> checkCommentPermission(@Field("userId") int userId,
                                                                 @Field("authorId") int authorId);

    /**
     * 增加评论
     */
    @FormUrlEncoded
    @POST("api/comment/addCommentV2")
    ApiCall<AddCommentResult> addComment(@Field("userId") int userId,
                                                           @Field("repliedId") long repliedId,
                                                           @Field("content") String content,
                                                           @Field("targetType") int targetType,
                                                           @Field("targetValue") int targetValue,
                                                           @Field("imageInfo") String imageInfo,
                                                           @Field("from") int from,
                                                           @Field("view") int view,
                                                           @Field("type") int type);

    /**
     * The short form older screens use: a plain text comment with no picture.
     */
    default ApiCall<AddCommentResult> addComment(int userId, long repliedId, String content,
                                                 int targetType, int targetValue) {
        // Fills imageInfo with an empty string and from, view and type with 0, so all nine fields
        // are still posted. For example, addComment(5, 0L, "hi", 1, 42) sends imageInfo= along
        // with from=0, view=0 and type=0.
        return addComment(userId, repliedId, content, targetType, targetValue, "", 0, 0, 0);
    }

    /**
     * comId is a long like repliedId in addComment, while workId stays an int.
     */
    @FormUrlEncoded
    @POST("api/comment/delComment")
    ApiCall<ResultBase> delComment(@Field("userId") int userId,
                                                     @Field("comId") long comId,
                                                     @Field("workId") int workId);
}
