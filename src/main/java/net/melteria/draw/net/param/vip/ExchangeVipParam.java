/*
 * Defines a request whose only value is the current user's id, captured at construction. It
 * expects a VipExchangeResult, uses code 113002 and gets its path by decrypting a fixed string.
 */
package net.melteria.draw.net.param.vip;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.VipExchangeResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class ExchangeVipParam implements IParam {
    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return VipExchangeResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxcZEUYLDAIYER4GCw==");
    }

    @Override
    public int code() {
        return 113002;
    }


}
