/*
 * Packages a member query of page number, faction id and keyword with the signed-in user's id, and
 * pairs it with the TopicMemberBean result type, a decrypted endpoint path and request code
 * 101017.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TopicMemberBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicMembersParam implements IParam {
    /**
     * Read once when the object is built, before the constructor body runs; if
     * AppState.currentUser is null, construction throws.
     */
    int userId = AppState.currentUser.getId();
    int pageNo, factionId;
    String keyword;

    public TopicMembersParam(int pageNo, int factionId, String keyword) {
        this.pageNo = pageNo;
        this.factionId = factionId;
        this.keyword = keyword;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicMemberBean.class;
    }

    @Override
    public String url() {
        // The fixed string is decrypted on every call, not cached.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fHRUMDAETAw==");
    }

    @Override
    public int code() {
        return 101017;
    }
}
