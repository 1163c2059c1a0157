/*
 * Query part for this request: the caller passes the phone number, and the user id and zone come
 * from the current user.
 */
package net.melteria.draw.net.param.queryParam;

import net.melteria.draw.net.param.IQueryFieldParam;

import app.state.AppState;

public class PayPwdResetQueryParam implements IQueryFieldParam.IQueryParam {
    int userId;
    String phone;
    String zone;

    /**
     * The phone is stored as given, with no check, so null or empty input passes through
     * unchanged.
     */
    public PayPwdResetQueryParam(String phone) {
        userId = AppState.currentUser.getId();
        this.phone = phone;
        zone = AppState.currentUser.getZone();
    }
}
