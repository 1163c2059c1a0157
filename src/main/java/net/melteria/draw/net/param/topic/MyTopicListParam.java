package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * Paged request for a target user's topics. It sends the viewer's own id, taken from
 * AppState.currentUser, alongside the target id, plus a level filter and a page size that is
 * always 20.
 */
public class MyTopicListParam implements IParam {

    int userId;
    int targetUserId;
    /**
     * Public, so callers can step to another page on the same instance without building a new one.
     */
    public int pageNo;
    int level;
    int pageSize;

    public MyTopicListParam(int targetUserId, int pageNo,int level) {
        this.userId = AppState.currentUser.getId();
        this.targetUserId = targetUserId;
        this.pageNo = pageNo;
        this.level = level;
        // Fixed at 20; callers cannot change it through the constructor.
        pageSize = 20;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fHQktBxcVJlM=");
    }

    @Override
    public int code() {
        return 101012;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        // TopicListParam uses this same response type, so both lists can be read the same way.
        return TopicBean.class;
    }
}
