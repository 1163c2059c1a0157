/*
 * Identifies one group by id, paired with the current user's id. It declares ResultBase as the
 * response type, a StringCipher path and code 111003.
 */
package net.melteria.draw.net.param.imgroup;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * @description 删除组请求参数
 */
public class ImGroupDelParam implements IParam {

    String groupId;
    String userId;

    public ImGroupDelParam(String groupId) {
        this.groupId = groupId;
        // userId is stored as a String here, while several other params keep it as an int; for
        // example, id 42 becomes "42".
        this.userId = String.valueOf(AppState.currentUser.getId());
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxUZDEYKEQ03Ah8UHg==");
    }

    @Override
    public int code() {
        return 111003;
    }
}
