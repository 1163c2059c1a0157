/*
 * Same two-part layout as DeviceBindParam, with its own endpoint and request number. The caller
 * provides both the query part and the field part through the setters, and each part stays null
 * until set. The response is again read as a LoginResult, so both requests share one result type.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IQueryFieldParam;

import app.crypto.StringCipher;

public class PayPwdResetParam implements IQueryFieldParam {
    IQueryParam queryParam;
    IFieldParam fieldParam;

    @Override
    public IQueryParam getQueryParam() {
        return queryParam;
    }

    @Override
    public IFieldParam getFieldParam() {
        return fieldParam;
    }

    @Override
    public void setQueryParam(IQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    @Override
    public void setFieldParam(IFieldParam fieldParam) {
        this.fieldParam = fieldParam;
    }

    @Override
    public String url() {
        // The endpoint is rebuilt by StringCipher.decrypt from a fixed constant each time url() is
        // called.
        return StringCipher.decrypt("EREHSxIRBwxBBwQEIBEYPhMF");
    }

    @Override
    public int code() {
        return 100004;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return LoginResult.class;
    }
}
