/*
 * Pairs a search keyword with the current user's id, stored as a String. It declares GroupBean as
 * the response class, a StringCipher path and code 111005.
 */
package net.melteria.draw.net.param.imgroup;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.GroupBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * @description 搜索分组
 */
public class SearchGroupParam implements IParam {

    String keyword;
    String userId;

    public SearchGroupParam(String keyword) {
        // The keyword is stored as given; a null or empty value is not checked here.
        this.keyword = keyword;
        this.userId = String.valueOf(AppState.currentUser.getId());
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return GroupBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIVABsNHE4DFRETDQw1GQwuHBsUAA==");
    }

    @Override
    public int code() {
        return 111005;
    }
}
