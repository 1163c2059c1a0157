/*
 * Defines a paged request that expects a WithdrawHistoryBean, uses code 102003 and decrypts its
 * path from a fixed string.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.WithdrawHistoryBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class ApplyListParam implements IParam {

    int userId = AppState.currentUser.getId();
    /**
     * Page number as passed in; no bounds are checked here, so zero or negative values are stored
     * unchanged.
     */
    int pageNo;

    public ApplyListParam(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return WithdrawHistoryBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIREgFBFREAHAktBxcVJlM=");
    }

    @Override
    public int code() {
        return 102003;
    }
}
