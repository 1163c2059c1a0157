/*
 * Query part of a request carrying the signed-in user's id and session token, both read from
 * AppState.currentUser once, at construction.
 */
package net.melteria.draw.net.param.queryParam;

import net.melteria.draw.net.param.IQueryFieldParam;

import app.state.AppState;

public class BonusSendQueryParam implements IQueryFieldParam.IQueryParam {
    int userId;
    String token;

    public BonusSendQueryParam() {
        // If AppState.currentUser is null, this call throws NullPointerException before either
        // field is set.
        userId = AppState.currentUser.getId();
        token = AppState.currentUser.getTokeninfo().getToken();
    }
}
