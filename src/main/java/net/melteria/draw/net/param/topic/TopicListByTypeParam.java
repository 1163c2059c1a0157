/*
 * Paged request for the works inside one topic, filtered by an int type and read back as a
 * WorksResult. It carries a numeric page number and a string pageIndex, both supplied by the
 * caller, and sets no page size.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicListByTypeParam implements IParam {

    int userId;
    int type;
    int pageNo;
    int factionId;
    String pageIndex;

    /**
     * pageNo and pageIndex are stored side by side without any check that they agree; null is
     * accepted for pageIndex.
     */
    public TopicListByTypeParam(int type, int pageNo, int factionId, String pageIndex) {
        this.userId = AppState.currentUser.getId();
        this.type = type;
        this.pageNo = pageNo;
        this.factionId = factionId;
        this.pageIndex = pageIndex;
    }


    @Override
    public String url() {
        // The endpoint comes from a fixed constant through StringCipher.decrypt on each call.
        return StringCipher.decrypt("EREHSwcRAh0HGw8HHwIKQQMEBC0AHQA3Qg==");
    }

    @Override
    public int code() {
        return 101004;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        // Unlike the other topic list requests, the reply here is read as WorksResult, not
        // TopicBean.
        return WorksResult.class;
    }
}
