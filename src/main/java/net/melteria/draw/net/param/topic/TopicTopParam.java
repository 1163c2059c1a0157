/*
 * Turns a boolean into the int action sent with a faction id and the current user's id; the result
 * is plain ResultBase with code 101018.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicTopParam implements IParam {
    int userId = AppState.currentUser.getId();
    public int action;
    int factionId;

    public TopicTopParam(boolean top, int factionId) {
        // true gives 2 and false gives 1, so action is never 0 right after construction, though as
        // a public field it can be overwritten later.
        this.action = top ? 2 : 1;
        this.factionId = factionId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBB8R");
    }

    @Override
    public int code() {
        return 101018;
    }
}
