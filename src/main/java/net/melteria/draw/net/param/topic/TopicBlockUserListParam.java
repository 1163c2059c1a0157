/*
 * Paged request listing users for one topic, keyed by factionId. The current user's id is captured
 * at construction, and the page size is fixed at 20.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicBlockUserListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicBlockUserListParam implements IParam {

    int userId;
    int pageNo;
    int factionId;
    int pageSize;

    /**
     * The arguments are passed in the order factionId, pageNo, which is the reverse of how the
     * fields are declared; callers must follow the parameter order.
     */
    public TopicBlockUserListParam(int factionId, int pageNo) {
        this.userId = AppState.currentUser.getId();
        this.pageNo = pageNo;
        this.factionId = factionId;
        // Always 20, the same page size used by the other paged topic requests here.
        this.pageSize = 20;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFxUVKAUCBAgGADYNERMbLAsJAxUTGg==");
    }

    @Override
    public int code() {
        return 101026;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        // The response is read as a TopicBlockUserListResult.
        return TopicBlockUserListResult.class;
    }
}
