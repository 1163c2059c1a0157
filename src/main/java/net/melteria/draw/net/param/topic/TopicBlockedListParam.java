/*
 * Paged request for the current user's blocked list, holding the user id, the page number and a
 * fixed page size of 20. The reply is read as a TopicBlockedListResult.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicBlockedListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicBlockedListParam implements IParam {

    int userId;
    int pageNo;
    int pageSize;

    /**
     * Only the page number varies, and the user id is always the current one.
     */
    public TopicBlockedListParam(int pageNo) {
        this.userId = AppState.currentUser.getId();
        this.pageNo = pageNo;
        this.pageSize = 20;
    }


    @Override
    public String url() {
        // Rebuilt from a fixed constant through StringCipher.decrypt on each call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFxUVLAgOEwovDxcVGR8eLQcXFQ==");
    }

    @Override
    public int code() {
        return 101030;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicBlockedListResult.class;
    }
}
