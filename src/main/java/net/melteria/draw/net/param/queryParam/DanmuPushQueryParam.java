/*
 * Query part carrying the current user's id, which is captured once in the constructor and not
 * refreshed.
 */
package net.melteria.draw.net.param.queryParam;

import net.melteria.draw.net.param.IQueryFieldParam;

import app.state.AppState;

public class DanmuPushQueryParam implements IQueryFieldParam.IQueryParam {
    int userId;

    public DanmuPushQueryParam() {
        // If no current user is set, this throws NullPointerException.
        userId = AppState.currentUser.getId();
    }
}
