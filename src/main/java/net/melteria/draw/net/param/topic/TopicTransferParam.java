/*
 * Holds a faction id and a creatorId alongside the current user's id, giving plain ResultBase, a
 * decrypted path and code 101016.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicTransferParam implements IParam {
    /**
     * userId comes from AppState while creatorId comes from the caller; nothing here checks
     * whether the two differ.
     */
    int userId = AppState.currentUser.getId(),
            factionId, creatorId;

    public TopicTransferParam(int factionId, int creatorId) {
        this.factionId = factionId;
        this.creatorId = creatorId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBAIAABcHFRMqHBEABB8C");
    }

    @Override
    public int code() {
        return 101016;
    }
}
