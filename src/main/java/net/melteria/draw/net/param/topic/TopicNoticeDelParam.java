/*
 * Wraps one notice id with the current user's id, returning plain ResultBase, a decrypted path and
 * code 101021.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicNoticeDelParam implements IParam {
    int userId = AppState.currentUser.getId();
    int noticeId;

    public TopicNoticeDelParam(int noticeId) {
        this.noticeId = noticeId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        // Decrypted afresh on each call; the code values across these Param classes are all
        // distinct.
        return StringCipher.decrypt("EREHSwcRAh0HGw8vHh8VBwcEXwUMAhEVFQ==");
    }

    @Override
    public int code() {
        return 101021;
    }
}
