/*
 * Holds six values for one request: wallet, payPwd, type, amount, payAccount and realName, each
 * set once by the constructor and never changed, with no methods beyond that.
 */
package net.melteria.draw.net.param.fieldParam;

import net.melteria.draw.net.param.IQueryFieldParam;

public class CashApplyFieldParam implements IQueryFieldParam.IFieldParam {

    int wallet;
    String payPwd;
    int type;
    /**
     * A plain int with no range check, so zero or negative amounts are stored unchanged.
     */
    int amount;
    String payAccount;
    String realName;

    public CashApplyFieldParam(int wallet, String payPwd, int type, int amount, String payAccount, String realName) {
        this.wallet = wallet;
        this.payPwd = payPwd;
        this.type = type;
        this.amount = amount;
        this.payAccount = payAccount;
        this.realName = realName;
    }
}
