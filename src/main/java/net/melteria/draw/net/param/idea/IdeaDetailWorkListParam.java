/*
 * Describes a paged request for the works of one idea, sending the current user's id, the idea id,
 * an orderType and a page number, with DrawIdeaDetailWorkListResult as the reply type and code
 * 106009.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailWorkListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaDetailWorkListParam implements IParam {
    int userId = AppState.currentUser.getId();
    int ideaId;
    int orderType;
    int pageNo;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaDetailWorkListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBEwQEJx8TBSgIAxU=");
    }

    @Override
    public int code() {
        return 106009;
    }

    /**
     * All three arguments are int, so their order ideaId, orderType, pageNo is not checked by the
     * compiler.
     */
    public IdeaDetailWorkListParam(int ideaId, int orderType, int pageNo) {
        this.ideaId = ideaId;
        this.orderType = orderType;
        this.pageNo = pageNo;
    }
}
