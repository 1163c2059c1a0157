/*
 * Sends a faction work id and a faction id with the current user's id, with plain ResultBase, a
 * decrypted path and code 101007.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicWorkRemoveParam implements IParam {
    int userId = AppState.currentUser.getId(),
            factionWorkId, factionId;

    /**
     * Argument order matches TopicUnCompetitiveParam; the two differ only in url() and code().
     */
    public TopicWorkRemoveParam(int factionWorkId, int factionId) {
        this.factionWorkId = factionWorkId;
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw8HHwIKQRYEHQ4fCw==");
    }

    @Override
    public int code() {
        return 101007;
    }
}
