/*
 * Request in which the current user names one member, normalUserId, of the topic factionId. Only
 * the base ResultBase fields come back.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicMemberDowngradeParam implements IParam {

    int userId;
    int factionId;
    int normalUserId;

    /**
     * Both arguments are ints; passing the member id first still compiles, so the order must be
     * kept.
     */
    public TopicMemberDowngradeParam(int factionId, int normalUserId) {
        this.userId = AppState.currentUser.getId();
        // The acting user's id (userId) and the target member's id (normalUserId) are held as
        // separate fields.
        this.factionId = factionId;
        this.normalUserId = normalUserId;
    }

    @Override
    public String url() {
        // Rebuilt from a fixed constant on each call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBB8vARYMEQ0=");
    }

    @Override
    public int code() {
        return 101014;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
