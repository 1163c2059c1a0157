/*
 * Pages through comment records for the current user's id. targetType and targetValue select what
 * is listed, pageNo picks the page, and replies are parsed as CommentListByUserIdResult.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.CommentListByUserIdResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 根据用户id评论记录
 */
public class CommentListByUserIdParam implements IParam {
    int userId = AppState.currentUser.getId();
    int targetType;
    int targetValue;
    int pageNo;

    /**
     * Argument order is type then value, the reverse of CommentListParam's constructor. Both are
     * int, so swapping them compiles but sends the wrong target.
     */
    public CommentListByUserIdParam(int targetType, int targetValue, int pageNo) {
        this.targetType = targetType;
        this.targetValue = targetValue;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return CommentListByUserIdResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfDAQLGhVfFxUVLQsMHQQHGjYYJQMVEycA");
    }

    @Override
    public int code() {
        return 103008;
    }
}
