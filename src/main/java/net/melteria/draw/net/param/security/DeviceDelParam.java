/*
 * Request to remove one device entry from the current user's account. The token id and device id
 * come from the caller, and the user id is taken from AppState.currentUser when the object is
 * built.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class DeviceDelParam implements IParam {
    int userId;
    int tokenId;
    String deviceId;

    /**
     * Neither argument is checked, so a null deviceId is stored as is.
     */
    public DeviceDelParam(int tokenId, String deviceId) {
        userId = AppState.currentUser.getId();
        this.tokenId = tokenId;
        this.deviceId = deviceId;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIRBwxBEAQcNBUXBwcE");
    }

    @Override
    public int code() {
        return 100003;
    }

    /**
     * Only the base ResultBase type is named, so no data beyond the shared result fields is
     * expected back.
     */
    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
