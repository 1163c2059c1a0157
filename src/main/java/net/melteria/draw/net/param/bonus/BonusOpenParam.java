package net.melteria.draw.net.param.bonus;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class BonusOpenParam implements IParam {

    int userId;
    int bonusId;

    public BonusOpenParam(int id) {
        userId = AppState.currentUser.getId();
        bonusId = id;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("");
    }

    @Override
    public int code() {

        return 108002;
    }
}
