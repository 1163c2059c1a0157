/*
 * Defines a paged user search request whose result type is UserListResult and whose code is
 * 104003. The path comes from decrypting a fixed string on each url() call.
 */
package net.melteria.draw.net.param.user;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.UserListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class SearchUserParam implements IParam {
    int userId = AppState.currentUser.getId();
    int pageNo;
    int pageSize;
    String content;

    public SearchUserParam(int pageNo, String content) {
        this.pageNo = pageNo;
        // Page size is not a constructor argument. Every instance asks for 20 entries per page,
        // and pageNo selects which page.
        this.pageSize = 20;
        this.content = content;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return UserListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIVABsNHE4DFRETDQw0AwQb");
    }

    @Override
    public int code() {
        return 104003;
    }
}
