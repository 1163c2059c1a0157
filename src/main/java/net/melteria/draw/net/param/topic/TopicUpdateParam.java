/*
 * Collects a faction's name, description, cover URL, range and remark with the current user's id,
 * returning plain ResultBase, a decrypted path and code 101002.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicUpdateParam implements IParam {
    int userId = AppState.currentUser.getId(),
            factionId;
    String name, description, coverUrl;
    /**
     * range is an int stored as given; no bounds are checked here.
     */
    int range;
    String remark;

    /**
     * All six values are copied exactly as passed, so a null string argument stays null.
     */
    public TopicUpdateParam(int factionId, String name, String description, String coverUrl, int range, String remark) {
        this.factionId = factionId;
        this.name = name;
        this.description = description;
        this.coverUrl = coverUrl;
        this.range = range;
        this.remark = remark;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBQAFDxAE");
    }

    @Override
    public int code() {
        return 101002;
    }
}
