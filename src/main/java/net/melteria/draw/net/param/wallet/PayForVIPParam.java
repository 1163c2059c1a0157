/*
 * Defines a payment request expecting a MemberPayResult under code 102005. It names a vip id, a
 * receiving user and a buryingPoint value alongside the current user's id, which is read at
 * construction.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.MemberPayResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;
import net.melteria.draw.utils.Md5Util;

import app.state.AppState;

import app.crypto.StringCipher;

public class PayForVIPParam implements IParam {

    private int buryingPoint = -1;
    private int userId = AppState.currentUser.getId();
    private int vipId;
    private int toUserId;
    private String pwd;

    public PayForVIPParam(int vipId, int toUserId,String password,int buryingPoint) {
        this.vipId = vipId;
        this.toUserId = toUserId;
        // The password goes through Md5Util.md5 and only that result is kept, so the plain text
        // never sits in a field of this object.
        this.pwd = Md5Util.md5(password);
        this.buryingPoint = buryingPoint;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return MemberPayResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxcZEUYMARgmGQA=");
    }

    @Override
    public int code() {
        return 102005;
    }
}
