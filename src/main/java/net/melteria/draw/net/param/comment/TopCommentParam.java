/*
 * Request for 置顶 on a comment. commentId picks the comment, actionType is sent as given with the
 * target value and type, and the reply is a bare ResultBase under code 103005.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 置顶评论
 */
public class TopCommentParam implements IParam {
    int userId = AppState.currentUser.getId();
    long commentId;
    int actionType;
    int targetValue;
    int targetType;

    /**
     * Order is commentId, actionType, then targetValue before targetType. The id is a long, so an
     * int target cannot silently take its place.
     */
    public TopCommentParam(long commentId, int actionType, int targetValue, int targetType) {
        this.commentId = commentId;
        this.actionType = actionType;
        this.targetValue = targetValue;
        this.targetType = targetType;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfDAQLGhVfBB8RLwcVGQ4H");
    }

    @Override
    public int code() {
        return 103005;
    }
}
