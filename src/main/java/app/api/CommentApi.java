package app.api;

import net.melteria.draw.model.result.AddCommentResult;
import net.melteria.draw.model.result.ResultBase;

import o00ooOO0.o00O0_2;
import o00ooOO0.o00_2;
import o00ooOO0.o0O0ooO_2;
import o00ooO0O.o0OOO0o_2;

public interface CommentApi {
    /**
     * Lets the app check comment permission for an author before showing comment input.
     */
    @o0O0ooO_2
    @o00O0_2("api/comment/checkCommentPermission")
    o0OOO0o_2<ResultBase> checkCommentPermission(@o00_2("userId") int userId,
                                                                 @o00_2("authorId") int authorId);

    /**
     * 增加评论
     */
    @o0O0ooO_2
    @o00O0_2("api/comment/addCommentV2")
    o0OOO0o_2<AddCommentResult> addComment(@o00_2("userId") int userId,
                                                           @o00_2("repliedId") long repliedId,
                                                           @o00_2("content") String content,
                                                           @o00_2("targetType") int targetType,
                                                           @o00_2("targetValue") int targetValue,
                                                           @o00_2("imageInfo") String imageInfo,
                                                           @o00_2("from") int from,
                                                           @o00_2("view") int view,
                                                           @o00_2("type") int type);

    /**
     * comId must be a long to match repliedId in addComment. The workId is sent with it.
     */
    @o0O0ooO_2
    @o00O0_2("api/comment/delComment")
    o0OOO0o_2<ResultBase> delComment(@o00_2("userId") int userId,
                                                     @o00_2("comId") long comId,
                                                     @o00_2("workId") int workId);
}
