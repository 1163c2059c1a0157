/*
 * Same shape as the attention search request without the onlySpecial value: a SearchMemberBean
 * result, a path decrypted from a fixed string, and code 104001.
 */
package net.melteria.draw.net.param.user;

import net.melteria.draw.model.SearchMemberBean;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class SearchFansParam implements IParam {
    /**
     * Taken from the current user at construction time, so building this without a current user
     * fails with a NullPointerException.
     */
    int userId = AppState.currentUser.getId();
    int targetUserId;
    int pageNo;
    String content;



    public SearchFansParam(int targetUserId, int pageNo, String content) {
        this.targetUserId = targetUserId;
        this.pageNo = pageNo;
        this.content = content;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return SearchMemberBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIVABsNHE4DFRETDQwnEQ8a");
    }

    @Override
    public int code() {
        return 104001;
    }
}
