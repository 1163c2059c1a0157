/*
 * Request that sends the current user's id and a type value that is always 3, because the
 * constructor takes no arguments. Its response is read as a SecurityBean, the same type
 * SecurityInfoParam uses.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.SecurityBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class UnbindThirdParam implements IParam {
    int userId;
    int type;

    public UnbindThirdParam() {
        this.userId = AppState.currentUser.getId();
        // Hard-coded; to send another type, this value or the constructor has to change.
        this.type = 3;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIRBwxBAQ8SGR4FOgwIAgU=");
    }

    @Override
    public int code() {
        return 100006;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return SecurityBean.class;
    }
}
