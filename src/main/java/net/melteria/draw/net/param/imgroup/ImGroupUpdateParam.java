/*
 * Carries a group id plus a new name, introduction and face URL. Every field is public, so callers
 * can change them after construction. userId comes from AppState.currentUser when the object is
 * built. It declares ResultBase, a StringCipher path and code 111002.
 */
package net.melteria.draw.net.param.imgroup;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * @description 更新分组请求参数
 */
public class ImGroupUpdateParam implements IParam {

    public String faceUrl;
    public String groupId;
    public String introduction;
    public String name;
    public int userId = AppState.currentUser.getId();


    /**
     * Has no type field, unlike ImGroupCreateParam, and takes the group id that the create param
     * lacks.
     */
    public ImGroupUpdateParam(String groupId, String name, String introduction, String faceUrl) {
        this.groupId = groupId;
        this.name = name;
        this.introduction = introduction;
        this.faceUrl = faceUrl;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxUZDEYbBAURBBUmHAsUAA==");
    }

    @Override
    public int code() {
        return 111002;
    }
}
