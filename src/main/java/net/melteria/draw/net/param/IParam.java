package net.melteria.draw.net.param;

import net.melteria.draw.model.result.ResultBase;

public interface IParam {

    /**
     * 返回的结果， 为解析的依据
     */
    Class<? extends ResultBase> clazz();

    /**
     * 本次请求的编码
     */
    int code();

    /**
     * 相对路径
     */
    String url();
}
