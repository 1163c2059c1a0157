/*
 * Paged, keyword-filtered request for topics, read back as a TopicBean. Like TopicListByTypeParam,
 * it pairs a numeric page number with a string pageIndex, and it adds a source value from the
 * caller.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicListParam implements IParam {

    int userId;
    int pageNo;
    String keyword;
    String pageIndex;
    int source;

    /**
     * keyword and pageIndex are stored as given, so null or empty values reach the request
     * unchanged.
     */
    public TopicListParam(int pageNo, String keyword, String pageIndex, int source) {
        this.userId = AppState.currentUser.getId();
        this.pageNo = pageNo;
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.source = source;
    }

    @Override
    public String url() {
        // Decrypted from a fixed constant on every call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fAxUAHAcJ");
    }

    @Override
    public int code() {
        return 101011;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicBean.class;
    }
}
