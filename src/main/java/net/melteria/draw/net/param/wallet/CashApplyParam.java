/*
 * Unlike its siblings, implements IQueryFieldParam and does not read the current user. The
 * request's contents live in two holder objects that callers attach through the setters, and the
 * result type is plain ResultBase under code 102004.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IQueryFieldParam;

import app.crypto.StringCipher;

public class CashApplyParam implements IQueryFieldParam {
    /**
     * Both holders start as null. getFieldParam() and getQueryParam() return null until the
     * matching setter has been called.
     */
    IQueryFieldParam.IFieldParam fieldParam;
    IQueryFieldParam.IQueryParam queryParam;

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public IFieldParam getFieldParam() {
        return fieldParam;
    }

    @Override
    public IQueryParam getQueryParam() {
        return queryParam;
    }

    @Override
    public void setFieldParam(IFieldParam fieldParam) {
        this.fieldParam = fieldParam;
    }

    @Override
    public void setQueryParam(IQueryParam queryParam) {
        this.queryParam = queryParam;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIREgFBFREAHAk=");
    }

    @Override
    public int code() {
        return 102004;
    }
}
