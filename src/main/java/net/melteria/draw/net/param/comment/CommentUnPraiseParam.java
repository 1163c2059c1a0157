/*
 * Withdraws a like on a comment. It sends the current user's id with the long targetValue,
 * targetType and workId, and expects a plain ResultBase under code 103003.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 取消评论点赞
 */
public class CommentUnPraiseParam implements IParam {
    int userId = AppState.currentUser.getId();
    long targetValue;
    int targetType;
    int workId;

    /**
     * Takes the same first three arguments, in the same order and types, as CommentPraiseParam.
     */
    public CommentUnPraiseParam(long targetValue, int targetType, int workId) {
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.workId = workId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxECAAAdEU4FHiATDw0SFQ==");
    }

    @Override
    public int code() {
        return 103003;
    }
}
