/*
 * Request in which the current user names one member, outUserId, of the topic factionId. Only the
 * base ResultBase fields are read back.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicMemberRemoveParam implements IParam {

    int userId;
    int factionId;
    /**
     * Public, so the caller can read back which member this request targeted once it completes.
     */
    public int outUserId;

    public TopicMemberRemoveParam(int factionId, int outUserId) {
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
        this.outUserId = outUserId;
    }

    @Override
    public String url() {
        // Decrypted from a fixed constant each time url() runs.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFxUVIREV");
    }

    @Override
    public int code() {
        return 101015;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
