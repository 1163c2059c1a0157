/*
 * Sends a faction work id and its faction id with the current user's id, typed to plain ResultBase
 * with code 101010.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicUnCompetitiveParam implements IParam {
    int userId = AppState.currentUser.getId(),
            factionWorkId, factionId;

    /**
     * Takes the same arguments as TopicWorkRemoveParam; only url() and code() tell the two
     * requests apart.
     */
    public TopicUnCompetitiveParam(int factionWorkId, int factionId) {
        this.factionWorkId = factionWorkId;
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw8HHwIKQQcAHgIMAjMTFREEBA==");
    }

    @Override
    public int code() {
        return 101010;
    }
}
