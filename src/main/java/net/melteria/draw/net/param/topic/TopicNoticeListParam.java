/*
 * Requests one page for a faction on behalf of the current user, typed to NoticeListBean, with
 * code 101022 and a decrypted path.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.NoticeListBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicNoticeListParam implements IParam {
    int userId = AppState.currentUser.getId();
    int factionId, pageNo;

    /**
     * Arguments come as factionId then pageNo, the reverse of TopicMembersParam; both are ints, so
     * swapping them still compiles.
     */
    public TopicNoticeListParam(int factionId, int pageNo) {
        this.factionId = factionId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return NoticeListBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw8vHh8VBwcEXwYMGjgIAwQ=");
    }

    @Override
    public int code() {
        return 101022;
    }
}
