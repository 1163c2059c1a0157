/*
 * Pairs a faction id and a member id with the current user's id; the result is plain ResultBase
 * with code 101027.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicUnBlockUserParam implements IParam {
    int userId = AppState.currentUser.getId();
    public int memberId;
    int factionId;

    /**
     * factionId comes first here, though memberId is declared first; both are ints, so a swapped
     * call compiles silently.
     */
    public TopicUnBlockUserParam(int factionId, int memberId) {
        this.memberId = memberId;
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fAhUMARIENgAKGh0OHjIcAA0PLBUMCwsG");
    }

    @Override
    public int code() {
        return 101027;
    }
}
