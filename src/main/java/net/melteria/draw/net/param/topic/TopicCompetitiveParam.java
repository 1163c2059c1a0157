/*
 * Request that names one work (factionWorkId) inside one topic (factionId) on behalf of the
 * current user. Only the base ResultBase fields come back.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicCompetitiveParam implements IParam {

    int userId;
    int factionWorkId;
    int factionId;

    /**
     * The work id comes first and the topic id second; swapping two int arguments compiles without
     * error, so the order must be kept.
     */
    public TopicCompetitiveParam(int factionWorkId, int factionId) {
        this.userId = AppState.currentUser.getId();
        this.factionWorkId = factionWorkId;
        this.factionId = factionId;
    }


    @Override
    public String url() {
        // Decrypted from a fixed constant each time.
        return StringCipher.decrypt("EREHSwcRAh0HGw8HHwIKQRAONxMMDwAE");
    }

    @Override
    public int code() {
        return 101009;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
