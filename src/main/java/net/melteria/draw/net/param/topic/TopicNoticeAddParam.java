/*
 * Carries a title, content and isTop value for a faction, with the current user's id, and names
 * plain ResultBase as the result type, a decrypted path and code 101019.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicNoticeAddParam implements IParam {
    /**
     * userId is copied from AppState.currentUser at construction, so a later change of current
     * user does not alter it; factionId stays 0 until the constructor sets it.
     */
    int userId = AppState.currentUser.getId(),
            factionId;
    String title, content;
    int isTop;

    public TopicNoticeAddParam(int factionId, String title, String content, int isTop) {
        this.factionId = factionId;
        this.title = title;
        this.content = content;
        this.isTop = isTop;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw8vHh8VBwcEXwIbCxUVFQ==");
    }

    @Override
    public int code() {
        return 101019;
    }
}
