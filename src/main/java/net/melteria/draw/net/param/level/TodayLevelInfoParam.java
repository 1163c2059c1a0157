/*
 * Wraps a caller-given user id. It declares TodayLevelInfoBean as the response class, code 112001
 * and a StringCipher-decrypted path.
 */
package net.melteria.draw.net.param.level;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.TodayLevelInfoBean;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

/**
 * @description 当日等级信息参数
 */
public class TodayLevelInfoParam implements IParam {

    int userId;

    /**
     * Takes the id as an argument, unlike LevelQueueInfoParam, so it can carry an id other than
     * the current user's.
     */
    public TodayLevelInfoParam(int userId) {
        this.userId = userId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return TodayLevelInfoBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSw0VFwwCWwgeFh8=");
    }

    @Override
    public int code() {
        return 112001;
    }
}
