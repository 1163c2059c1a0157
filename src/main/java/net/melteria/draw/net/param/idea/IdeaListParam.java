/*
 * Describes a paged, keyword-filtered list request with an orderType, plus the current user's id,
 * whose reply type is DrawIdeaResult and whose code is 106006.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaListParam implements IParam {

    int userId = AppState.currentUser.getId();
    int orderType;
    int pageNo;
    String keyword;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBEwQEPBkSGg==");
    }

    @Override
    public int code() {
        return 106006;
    }

    /**
     * The values are stored as passed; no default is applied for a null keyword or a zero page.
     */
    public IdeaListParam(int orderType, int pageNo, String keyword) {
        this.orderType = orderType;
        this.pageNo = pageNo;
        this.keyword = keyword;
    }
}
