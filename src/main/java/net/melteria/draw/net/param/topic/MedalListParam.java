/*
 * Paged request for medals, where both the target user id and the page number come from the caller
 * instead of from AppState. No page size is sent, unlike the topic list requests here.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.MedalResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class MedalListParam implements IParam {

    int userId;
    int pageNo;

    /**
     * Page numbering and its valid range are decided by the receiving side, and no check is made
     * here.
     */
    public MedalListParam(int userId, int pageNo) {
        this.userId = userId;
        this.pageNo = pageNo;
    }


    @Override
    public String url() {
        // Decrypted from a fixed constant on each call.
        return StringCipher.decrypt("EREHSxQDBBtBEwQEPRUFDwgS");
    }

    @Override
    public int code() {
        return 109001;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return MedalResult.class;
    }
}
