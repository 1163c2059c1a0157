/*
 * Request that sends the current user's id together with the id of the topic to act on. Only the
 * shared ResultBase fields are expected in the reply.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicDeleteParam implements IParam {

    int userId;
    int factionId;

    /**
     * The topic id is stored unchecked, so zero or negative values pass through.
     */
    public TopicDeleteParam(int factionId) {
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
    }

    @Override
    public String url() {
        // The path is recomputed from a fixed constant on each call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFBUNCxAENgAKGh0OHg==");
    }

    @Override
    public int code() {
        return 101031;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
