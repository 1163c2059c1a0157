/*
 * Describes one request in two parts, a query part and a field part, which the caller sets through
 * the setters and the request code then reads back through the getters. Neither part is built
 * here: both stay null until set, so set them before reading. url(), code() and clazz() give the
 * fixed endpoint, request number and response type.
 */
package net.melteria.draw.net.param.security;

import net.melteria.draw.model.result.LoginResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IQueryFieldParam;

import app.crypto.StringCipher;

/**
 * The query and field parts are held by reference, not copied, so changes made after a setter call
 * show through the getters.
 */
public class DeviceBindParam implements IQueryFieldParam {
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

    /**
     * Returns whatever StringCipher.decrypt yields for a fixed constant, so the path is worked out
     * again on every call.
     */
    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxIRBwxBFggeFD4EGTQJHw8M");
    }

    @Override
    public int code() {
        return 100001;
    }

    /**
     * The response is expected as a LoginResult, the same type that PayPwdResetParam names.
     */
    @Override
    public Class<? extends ResultBase> clazz() {
        return LoginResult.class;
    }
}
