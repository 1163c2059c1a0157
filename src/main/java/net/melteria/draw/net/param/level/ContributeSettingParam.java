/*
 * Bundles a faction id, minimum level and an apply-required flag with the current user's id. The
 * fields default to 0, but the only constructor overwrites all four, so callers never see those
 * defaults. The response is ResultBase and the code is 112002.
 */
package net.melteria.draw.net.param.level;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * @description 贡献设置参数
 * <p>
 * needSubsribe	Number	是否需要申请
 * minLimitLevel	Number	进入门槛等级
 * userId	Number	用户id
 */
public class ContributeSettingParam implements IParam {

    public int minLimitLevel = 0;
    public int needSubsribe = 0;
    public int factionId = 0;
    public int userId = 0;


    public ContributeSettingParam(int factionId, int minLimitLevel, int needSubsribe) {
        // Read in the constructor rather than in a field initializer. A null currentUser still
        // makes construction throw.
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
        this.minLimitLevel = minLimitLevel;
        this.needSubsribe = needSubsribe;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }


    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFRQIGjQUEjIMGgAIHhc=");
    }

    @Override
    public int code() {
        return 112002;
    }
}
