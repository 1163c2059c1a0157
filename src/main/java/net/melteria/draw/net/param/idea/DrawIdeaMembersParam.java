/*
 * Describes a paged, keyword-filtered request for one idea's members, sending the current user's
 * id, the idea id, a page number and a keyword, with DrawIdeaMemberResult as the reply type and
 * code 106015.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaMemberResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class DrawIdeaMembersParam implements IParam {

    int userId = AppState.currentUser.getId();
    int ideaId;
    int pageNo;
    /**
     * Stored as given; a null or empty keyword is not replaced.
     */
    String keyword;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaMemberResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBGQQdEhUTHQ==");
    }

    @Override
    public int code() {
        return 106015;
    }

    /**
     * The two int arguments come before the keyword, so the order ideaId, pageNo must be kept at
     * call sites.
     */
    public DrawIdeaMembersParam(int ideaId, int pageNo, String keyword) {
        this.ideaId = ideaId;
        this.pageNo = pageNo;
        this.keyword = keyword;
    }
}
