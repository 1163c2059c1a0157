package net.melteria.draw.net.param.bonus;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.BonusSendBean;
import net.melteria.draw.net.param.IQueryFieldParam;

import app.crypto.StringCipher;

public class BonusSendParam implements IQueryFieldParam {

    IQueryParam queryParam;
    IFieldParam fieldParam;

    @Override
    public void setQueryParam(IQueryParam param) {

        queryParam = param;
    }

    @Override
    public IQueryParam getQueryParam() {

        return queryParam;
    }

    @Override
    public void setFieldParam(IFieldParam param) {

        fieldParam = param;
    }

    @Override
    public IFieldParam getFieldParam() {

        return fieldParam;
    }

    @Override
    public Class<? extends ResultBase> clazz() {

        return BonusSendBean.class;
    }

    @Override
    public String url() {

        return StringCipher.decrypt("");
    }

    @Override
    public int code() {

        return 108001;
    }
}
