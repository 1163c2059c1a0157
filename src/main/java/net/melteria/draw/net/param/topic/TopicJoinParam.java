/*
 * Request that sends the current user's id and a topic id, with a plain ResultBase reply. Apart
 * from their endpoints and request numbers, TopicLeaveParam and TopicDeleteParam have the same
 * shape.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicJoinParam implements IParam {

    int userId;
    int factionId;

    public TopicJoinParam(int factionId) {
        // Throws NullPointerException when no user is signed in.
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
    }

    @Override
    public String url() {
        // Decrypted from a fixed constant on every call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fEQMsCwkDFRM=");
    }

    @Override
    public int code() {
        return 101005;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
