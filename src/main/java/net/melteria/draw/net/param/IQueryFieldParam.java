package net.melteria.draw.net.param;

/**
 * 请求的数据体，需要包含Query和field两部分。
 */
public interface IQueryFieldParam extends IParam{

    void setQueryParam(IQueryParam param);

    IQueryParam getQueryParam();

    void setFieldParam(IFieldParam param);

    IFieldParam getFieldParam();

    interface IQueryParam {

    }

    interface IFieldParam {

    }
}
