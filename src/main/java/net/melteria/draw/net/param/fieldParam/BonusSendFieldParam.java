/*
 * Holds four values, a target user id, a message, a coin count and pwd, all set once by the
 * constructor; the class adds no methods of its own.
 */
package net.melteria.draw.net.param.fieldParam;

import net.melteria.draw.net.param.IQueryFieldParam;

public class BonusSendFieldParam implements IQueryFieldParam.IFieldParam {

    int toUserId;
    /**
     * No null check is made, so a null msg or pwd is stored as given.
     */
    String msg;
    int coin;
    String pwd;

    public BonusSendFieldParam(int toUserId, String msg, int coin, String pwd) {
        this.toUserId = toUserId;
        this.msg = msg;
        this.coin = coin;
        this.pwd = pwd;
    }
}
