/*
 * Query part holding only the current user's id, copied from AppState.currentUser when the object
 * is built.
 */
package net.melteria.draw.net.param.queryParam;

import net.melteria.draw.net.param.IQueryFieldParam;

import app.state.AppState;

public class CashApplyQueryParam implements IQueryFieldParam.IQueryParam {
    public CashApplyQueryParam() {
        // Later changes to the current user do not reach this int.
        userId = AppState.currentUser.getId();
    }

    int userId;
}
