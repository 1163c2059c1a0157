/*
 * Builds the request for works recommended under one type. It stores the current user's id, the
 * type id, paging values and a page-index string, and names WorksResult as its result class. The
 * endpoint path is decrypted from an embedded string on each url() call, and the request code is
 * fixed.
 */
package net.melteria.draw.net.param.work;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.model.result.work.WorksResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class RecommendByTypeParam implements IParam {
    int userId;
    public int typeId;
    int pageNo;
    int pageSize;
    String pageIndex;

    public RecommendByTypeParam(int typeId, int pageNo, int pageSize, String pageIndex) {
        BaseUser user = AppState.currentUser;
        // With no user in AppState the id falls back to -1 instead of throwing, so this request
        // can be built while logged out.
        this.userId = user != null ? user.getId() : -1;
        this.typeId = typeId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return WorksResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxYfEwJBEwQEIhUCAQkMFQ8NORsTGwMxDwoiABMVAAEaEjIJJBgeASgU");
    }

    @Override
    public int code() {
        return 105002;
    }
}
