/*
 * Fetches one page of further replies under the comment floor given by mainFloorId, for the target
 * given by targetValue and targetType. Replies are parsed into MoreReplyBean under code 103004.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.MoreReplyBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class ReplyParam implements IParam {
    int userId = AppState.currentUser.getId();
    int targetValue;
    int targetType;
    int pageNo;

    /**
     * Held as a long, while the target value in this request is an int, so the two cannot be
     * passed interchangeably.
     */
    long mainFloorId;

    public ReplyParam(int targetValue, int targetType, int pageNo, long mainFloorId) {
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.pageNo = pageNo;
        this.mainFloorId = mainFloorId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return MoreReplyBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfDAQLGhVfHB8ACikOAgQ7CwQNGRUUNgcQCT0AAAA=");
    }

    @Override
    public int code() {
        return 103004;
    }
}
