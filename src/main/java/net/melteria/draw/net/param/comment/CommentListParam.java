/*
 * Requests one page of comments with their replies for a target, in the order given by orderType.
 * The response class is CommentWithReplyBean and the code is 103001.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.CommentWithReplyBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 评论列表
 */
public class CommentListParam implements IParam {
    int userId = AppState.currentUser.getId();
    int targetType;
    int targetValue;
    int pageNo;
    int orderType;

    /**
     * Takes targetValue before targetType, the opposite of CommentListByUserIdParam. Both are int,
     * so the compiler will not catch a swap.
     */
    public CommentListParam(int targetValue, int targetType, int pageNo, int orderType) {
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.pageNo = pageNo;
        this.orderType = orderType;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return CommentWithReplyBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfDAQLGhVfFxUVLQsMHQQHGgc3Qw==");
    }

    @Override
    public int code() {
        return 103001;
    }
}
