/*
 * Carries only a caller-supplied user id. It declares GroupCountBean as the response class, a path
 * decrypted by StringCipher and code 111006.
 */
package net.melteria.draw.net.param.imgroup;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.GroupCountBean;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

/**
 * @description 获取分组总数
 */
public class GetSeverGroupCountParam implements IParam {

    private int userId;

    /**
     * The id is passed in rather than read from AppState, so no current user is needed to build
     * this param.
     */
    public GetSeverGroupCountParam(int userId) {
        this.userId = userId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return GroupCountBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxUZDEYJERU3Ah8UHicOBQ8d");
    }

    @Override
    public int code() {
        return 111006;
    }
}
