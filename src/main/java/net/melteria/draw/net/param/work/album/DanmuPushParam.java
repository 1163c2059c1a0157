/*
 * Barrage-posting request that carries its data as two separate parts, a field part and a query
 * part, set through setters instead of a constructor. It has no fields of its own beyond these,
 * and results are typed as DanmuPushResult.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.DanmuPushResult;
import net.melteria.draw.net.param.IQueryFieldParam;

import app.crypto.StringCipher;

public class DanmuPushParam implements IQueryFieldParam {
    /**
     * Both parts stay null until their setters are called, and the getters return whatever was set
     * last.
     */
    IFieldParam fieldParam;
    IQueryParam queryParam;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DanmuPushResult.class;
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

    /**
     * Decrypted anew on each call, as in the other requests.
     */
    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwMRExsPEwRfAAUSBg==");
    }

    @Override
    public int code() {
        return 107009;
    }

}
