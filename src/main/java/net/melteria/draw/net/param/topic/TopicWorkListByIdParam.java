/*
 * Requests page pageNo of a list keyed by cateId for the current user, typed to
 * TopicWorkListResult with code 101024.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicWorkListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicWorkListByIdParam implements IParam {
    /**
     * cateId and pageNo share a declaration with userId but take their values from the
     * constructor, not from AppState.
     */
    int userId = AppState.currentUser.getId(),
            cateId, pageNo;

    public TopicWorkListByIdParam(int cateId, int pageNo) {
        this.cateId = cateId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicWorkListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFxUVLB0iERUMJxA=");
    }

    @Override
    public int code() {
        return 101024;
    }
}
