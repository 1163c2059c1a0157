/*
 * Holds the idea id, target member id and action code for one request, with userId taken from
 * AppState.currentUser when the object is built. It declares ResultBase as the response type, a
 * StringCipher-decrypted path and code 106013.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 成员升级
 * ideaId	Number	 创作id
 * toAdminId	Number	 目标成员id
 * action	Number	 操作类型
 */
public class UpgradeMemberParam implements IParam {

    public int ideaId;
    /**
     * Field initializers run before the constructor body, so userId is set even though the
     * constructor does not take it.
     */
    public int userId = AppState.currentUser.getId();
    public int toAdminId;
    public int action;

    public UpgradeMemberParam(int ideaId, int toAdminId, int action) {
        this.ideaId = ideaId;
        this.toAdminId = toAdminId;
        this.action = action;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBAA4xFB0IAA==");
    }

    @Override
    public int code() {
        return 106013;
    }
}
