/*
 * Defines a payment request expecting a BuyVipResultBean under code 102007. Unlike the
 * password-based payment request, it takes a payType and no password, and most of its fields are
 * final.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.BuyVipResultBean;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class VipPayByThirdParam implements IParam {
    private String wapReturnUrl;
    private int buryingPoint = -1;
    private final int userId = AppState.currentUser.getId();
    private final int vipId;
    private final int toUserId;
    private final int payType;
    private final int payChannel;


    public VipPayByThirdParam(int vipId, int toUserId, int payType, int buryingPoint) {
        this.vipId = vipId;
        this.toUserId = toUserId;
        this.payType = payType;
        this.buryingPoint = buryingPoint;
        // payChannel is not a constructor argument; every instance uses channel 1 whatever payType
        // is passed.
        this.payChannel = 1;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return BuyVipResultBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxcZEUYMARgmGQA1Bg0TFDdb");
    }

    @Override
    public int code() {
        return 102007;
    }
}
