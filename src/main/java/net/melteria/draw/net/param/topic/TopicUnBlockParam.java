/*
 * Carries one faction id with the current user's id, returning plain ResultBase, a decrypted path
 * and code 101029.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicUnBlockParam implements IParam {
    int userId = AppState.currentUser.getId();
    /**
     * Public, unlike userId, so callers can change it after construction.
     */
    public int factionId;

    public TopicUnBlockParam(int factionId) {
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBR4jAgsCGycIDQAIHx4=");
    }

    @Override
    public int code() {
        return 101029;
    }
}
