/*
 * Request behind 神抓人 for one target. It carries the target value and type, a limit and a distinct
 * int, and names LotteryBean as the reply class. LotteryBean must extend ResultBase to satisfy the
 * declared return type of clazz.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.LotteryBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 神抓人
 */
public class CatchPeopleParam implements IParam {
    /**
     * Captured at construction from the current user and throws if none is set. The fields are
     * package-private and are assigned only in the constructor.
     */
    int userId = AppState.currentUser.getId();
    int targetValue;
    int targetType;
    int limit;
    int distinct;

    public CatchPeopleParam(int targetValue, int targetType, int limit, int distinct) {
        this.targetValue = targetValue;
        this.targetType = targetType;
        this.limit = limit;
        this.distinct = distinct;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return LotteryBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfDAQLGhVfExEVDQwxFQ4ZAhE=");
    }

    @Override
    public int code() {
        return 103006;
    }
}
