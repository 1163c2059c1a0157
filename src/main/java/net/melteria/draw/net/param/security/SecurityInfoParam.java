/*
 * Request for the current user's security information. The user id is read once in the
 * constructor, and the response type is SecurityBean.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.SecurityBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class SecurityInfoParam implements IParam {
    int userId;

    public SecurityInfoParam() {
        // The id is captured here, so the object keeps the user who was current at construction.
        this.userId = AppState.currentUser.getId();
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIRBwxBHQ8WHw==");
    }

    @Override
    public int code() {
        return 100005;
    }

    /**
     * UnbindThirdParam names this same response type.
     */
    @Override
    public Class<? extends ResultBase> clazz() {
        return SecurityBean.class;
    }
}
