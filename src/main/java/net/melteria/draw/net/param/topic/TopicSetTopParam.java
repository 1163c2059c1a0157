/*
 * Sends a faction work id, an action value and a faction id with the current user's id, returning
 * plain ResultBase, a decrypted path and code 101008.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicSetTopParam implements IParam {
    int userId = AppState.currentUser.getId(),
            factionWorkId, action, factionId;

    /**
     * action is stored unchecked; unlike TopicTopParam there is no boolean mapping, so the caller
     * supplies the raw int.
     */
    public TopicSetTopParam(int factionWorkId, int action, int factionId) {
        this.factionWorkId = factionWorkId;
        this.action = action;
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw8HHwIKQRAOACYbCxUVFQ==");
    }

    @Override
    public int code() {
        return 101008;
    }
}
