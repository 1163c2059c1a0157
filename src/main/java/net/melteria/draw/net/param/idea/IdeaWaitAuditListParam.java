/*
 * Describes a paged, keyword-filtered request with a status, sending the current user's id, and
 * reads its reply as DrawIdeaResult, the same type as IdeaListParam and IdeaSearchParam, under
 * code 106008.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaWaitAuditListParam implements IParam {
    int userId = AppState.currentUser.getId();
    int status;
    int pageNo;
    String keyword;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBEwQEJxEIGiUUFAgdIh0SBA==");
    }

    @Override
    public int code() {
        return 106008;
    }

    /**
     * Status comes first, then pageNo, then keyword; the two ints share a type, so swapped values
     * still compile.
     */
    public IdeaWaitAuditListParam(int status, int pageNo, String keyword) {
        this.status = status;
        this.pageNo = pageNo;
        this.keyword = keyword;
    }
}
