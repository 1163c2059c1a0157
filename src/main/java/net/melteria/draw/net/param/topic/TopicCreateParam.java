/*
 * Request that creates a topic from a name, description, cover URL, range value and remark given
 * by the caller, with the creator's id taken from AppState.currentUser. The reply is read as a
 * TopicItemDetailBean, the same type TopicDetailParam uses.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicCreateParam implements IParam {

    int userId;
    String name;
    String description;
    String coverUrl;
    int range;
    String remark;

    /**
     * No argument is checked here: null or empty strings and any range value are stored as given.
     */
    public TopicCreateParam(String name, String description, String coverUrl, int range, String remark) {
        this.userId = AppState.currentUser.getId();
        this.name = name;
        this.description = description;
        this.coverUrl = coverUrl;
        this.range = range;
        this.remark = remark;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fERQF");
    }

    @Override
    public int code() {
        return 101001;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        // Sharing this response type with TopicDetailParam lets the created topic be handled like
        // a fetched one.
        return TopicItemDetailBean.class;
    }
}
