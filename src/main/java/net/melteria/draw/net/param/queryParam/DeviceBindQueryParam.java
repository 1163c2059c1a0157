/*
 * Query part holding the current user's id, read at construction time from AppState.currentUser.
 */
package net.melteria.draw.net.param.queryParam;

import net.melteria.draw.net.param.IQueryFieldParam;

import app.state.AppState;

public class DeviceBindQueryParam implements IQueryFieldParam.IQueryParam {
    int userId;

    public DeviceBindQueryParam() {
        // The id is copied, so a later change of user leaves this instance unchanged.
        userId = AppState.currentUser.getId();
    }
}
