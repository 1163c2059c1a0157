/*
 * Defines a request holding only the current user's id, read at construction, that expects a
 * CheckMoneyBean. code() returns 102001 and url() decrypts a fixed string each time.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.CheckMoneyBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CheckMoneyParam implements IParam {

    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return CheckMoneyBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIREgFBFwkVExssAQoECQ==");
    }

    @Override
    public int code() {
        return 102001;
    }
}
