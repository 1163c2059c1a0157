/*
 * Likes a comment. targetValue is a long here, unlike the int targets of the list requests. The
 * request also carries workId plus the from, view and type ints, and only a ResultBase comes back
 * under code 103002.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 评论点赞
 */
public class CommentPraiseParam implements IParam {
    /**
     * Set from the current user during initialisation, before the constructor assigns the other
     * six fields.
     */
    int userId = AppState.currentUser.getId();
    long targetValue;
    int targetType;
    int workId;
    int from;
    int view;
    int type;

    public CommentPraiseParam(long targetValue, int targetType, int workId, int from, int view, int type) {
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.workId = workId;
        this.from = from;
        this.view = view;
        this.type = type;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxECAAAdEU4AAhEIHQE=");
    }

    @Override
    public int code() {
        return 103002;
    }
}
