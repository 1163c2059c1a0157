/*
 * Sends only the current user's id, read when the object is created, and expects a
 * VipExchangeStatusResult under code 113001 from the path that url() decrypts.
 */
package net.melteria.draw.net.param.vip;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.VipExchangeStatusResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class GetVipExchangeStatusParam implements IParam {
    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return VipExchangeStatusResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxcZEUYJERU1CBMJDwoGFTIdDwAUAw==");
    }

    @Override
    public int code() {
        return 113001;
    }

}
