/*
 * Request that sends the current user's id and a topic id, with a plain ResultBase reply. It has
 * the same fields as TopicJoinParam but its own endpoint and request number.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicLeaveParam implements IParam {

    int userId;
    int factionId;

    public TopicLeaveParam(int factionId) {
        // Captured here, so the request keeps the user who was current at construction.
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
    }


    @Override
    public String url() {
        // Decrypted from a fixed constant each time.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fHBUAGAE=");
    }

    @Override
    public int code() {
        return 101006;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
