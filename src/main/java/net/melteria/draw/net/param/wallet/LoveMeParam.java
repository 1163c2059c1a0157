/*
 * Defines a paged request for the current user that expects a WalletGiftBean. code() returns
 * 102002 and url() decrypts a fixed string on each call.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.WalletGiftBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class LoveMeParam implements IParam {

    int userId = AppState.currentUser.getId();
    int pageNo;

    public LoveMeParam(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return WalletGiftBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIREgFBAwkfPB8XCykE");
    }

    @Override
    public int code() {
        return 102002;
    }
}
