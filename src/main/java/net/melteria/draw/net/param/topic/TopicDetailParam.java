/*
 * Request that fetches the details of one topic for the current user and reads them as a
 * TopicItemDetailBean. The viewer's id is sent alongside the topic id.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicItemDetailBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicDetailParam implements IParam {

    int userId;
    int factionId;

    public TopicDetailParam(int factionId) {
        // The viewer id is captured at construction, so a later change of user does not affect
        // this instance.
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
    }

    @Override
    public String url() {
        // StringCipher.decrypt is applied to a fixed constant each time url() runs.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFBUVDw0N");
    }

    @Override
    public int code() {
        return 101003;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicItemDetailBean.class;
    }
}
