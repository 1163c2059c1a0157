/*
 * Collects a name, introduction and face image URL for a group-creation request. The constructor
 * fixes the type, and the user id comes from AppState.currentUser. url() decrypts the path through
 * StringCipher, code() returns 111001, and the response type is plain ResultBase.
 */
package net.melteria.draw.net.param.imgroup;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.im.GroupHelper;

import app.crypto.StringCipher;

/**
 * @description 创建分组请求参数
 */
public class ImGroupCreateParam implements IParam {

    String faceUrl;
    String introduction;
    String name;
    String type;
    int userId = AppState.currentUser.getId();

    public ImGroupCreateParam(String name, String introduction, String faceUrl) {
        this.name = name;
        this.introduction = introduction;
        this.faceUrl = faceUrl;
        // The type is not a constructor argument: every instance uses
        // GroupHelper.GroupConfig.keyThird, read at construction time.
        this.type = GroupHelper.GroupConfig.keyThird;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {

        return StringCipher.decrypt("EREHSxUZDEYPEAU3Ah8UHg==");
    }

    @Override
    public int code() {
        return 111001;
    }
}
