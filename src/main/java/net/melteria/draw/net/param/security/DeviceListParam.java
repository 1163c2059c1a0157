/*
 * Request for the current user's device list; the only parameter is the user id captured at
 * construction, and the reply is typed as DevicesBean.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.DevicesBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class DeviceListParam implements IParam {
    int userId;

    /**
     * Throws NullPointerException when no current user is set.
     */
    public DeviceListParam() {
        userId = AppState.currentUser.getId();
    }

    @Override
    public String url() {
        // The path comes from StringCipher.decrypt applied to a fixed constant on every call.
        return StringCipher.decrypt("EREHSxIRBwxBEAQGGRMEIg0SBA==");
    }

    @Override
    public int code() {
        return 100002;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return DevicesBean.class;
    }
}
