/*
 * Holds code and pwd, both set once by the constructor and stored as given, nulls included.
 */
package net.melteria.draw.net.param.fieldParam;

import net.melteria.draw.net.param.IQueryFieldParam;

public class PayPwdResetFieldParam implements IQueryFieldParam.IFieldParam {

    String code;
    String pwd;

    public PayPwdResetFieldParam(String code, String pwd) {
        this.code = code;
        this.pwd = pwd;
    }
}
