/*
 * Defines a request that expects a CalulateWithdrawAmountResult under code 102008. It is built
 * from a wallet type, a destination type and an amount supplied by the caller, plus the current
 * user's id.
 */
package net.melteria.draw.net.param.wallet;

import net.melteria.draw.model.result.CalulateWithdrawAmountResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CalculateWithdrawAmountParam implements IParam {

    private int userId = AppState.currentUser.getId();
    private int walletType;
    private int toType;
    /**
     * Stored exactly as passed; no sign or range check is made here, so zero or negative amounts
     * are kept unchanged.
     */
    private int applyAmount;

    public CalculateWithdrawAmountParam(int walletType, int toType, int applyAmount) {
        this.walletType = walletType;
        this.toType = toType;
        this.applyAmount = applyAmount;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return CalulateWithdrawAmountResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIREgFBFwAcEwUNDxAEJwgdBhATEQcxDAERDwQ=");
    }

    @Override
    public int code() {
        return 102008;
    }
}
