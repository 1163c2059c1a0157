/*
 * Has no input beyond the current user's id, captured in the constructor. It declares
 * LevelQueueInfoBean as the response type, a StringCipher path and code 112003.
 */
package net.melteria.draw.net.param.level;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.LevelQueueInfoBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * @description 个人等级队列信息参数
 */
public class LevelQueueInfoParam implements IParam {

    int userId;

    public LevelQueueInfoParam() {
        // Fixed at construction, so a param built before a user switch still carries the old id.
        this.userId = AppState.currentUser.getId();
    }


    @Override
    public Class<? extends ResultBase> clazz() {
        return LevelQueueInfoBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSw0VFwwCWxAFFQUEJwoHHw==");
    }

    @Override
    public int code() {
        return 112003;
    }
}
