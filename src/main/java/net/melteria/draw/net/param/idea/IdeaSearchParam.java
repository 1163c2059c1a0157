/*
 * Describes a paged search request that sends the current user's id, a keyword, a page number, a
 * status and a typeId, and reads its reply as DrawIdeaResult under code 106002.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaSearchParam implements IParam {

    int userId = AppState.currentUser.getId();
    String keyword;
    int pageNo;
    int status;
    int typeId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBBwQRAhMJ");
    }

    @Override
    public int code() {
        return 106002;
    }

    /**
     * The keyword comes first here, unlike IdeaListParam where it is last, so call sites must
     * follow this order.
     */
    public IdeaSearchParam(String keyword, int pageNo, int status, int typeId) {
        this.keyword = keyword;
        this.pageNo = pageNo;
        this.status = status;
        this.typeId = typeId;
    }
}
