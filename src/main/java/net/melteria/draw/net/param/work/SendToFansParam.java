/*
 * Request that sends one work, with a recommendation text, to fans; only a plain ResultBase is
 * expected back, and the endpoint path is decrypted on each url() call.
 */
package net.melteria.draw.net.param.work;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class SendToFansParam implements IParam {
    int userId;
    int workId;
    String recommendContent;

    public SendToFansParam(int workId, String recommendContent) {
        // AppState.currentUser is read without a null check, so building this with no user set
        // throws NullPointerException; the id is fixed at construction, not when the request is
        // sent.
        this.userId = AppState.currentUser.getId();
        this.workId = workId;
        this.recommendContent = recommendContent;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxMVAgYDGQQeFF8SCwoFQiwQKBUPAw==");
    }

    @Override
    public int code() {
        return 105001;
    }
}
