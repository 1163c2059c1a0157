/*
 * Request in which the current user names one member, willBeAdminId, of the topic factionId. It
 * has the same shape as TopicMemberDowngradeParam and expects only base ResultBase fields back.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicMemberUpgradeParam implements IParam {

    int userId;
    int factionId;
    int willBeAdminId;

    /**
     * The topic id comes first and the member id second; both are ints, so a swap would not be
     * caught at compile time.
     */
    public TopicMemberUpgradeParam(int factionId, int willBeAdminId) {
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
        this.willBeAdminId = willBeAdminId;
    }

    @Override
    public String url() {
        // Recomputed from a fixed constant through StringCipher.decrypt.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBB8gCgkIHg==");
    }

    @Override
    public int code() {
        return 101013;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
