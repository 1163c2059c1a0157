/*
 * Holds the same fields as TopicNoticeAddParam except that noticeId takes the place of factionId;
 * the result is plain ResultBase with code 101020 and a decrypted path.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicNoticeUpdateParam implements IParam {
    int userId = AppState.currentUser.getId();
    int noticeId;
    String title, content;
    /**
     * isTop is copied as given; nothing here limits it to particular values.
     */
    int isTop;

    public TopicNoticeUpdateParam(int noticeId, String title, String content, int isTop) {
        this.noticeId = noticeId;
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
        return StringCipher.decrypt("EREHSwcRAh0HGw8vHh8VBwcEXxQZChUVFQ==");
    }

    @Override
    public int code() {
        return 101020;
    }
}
