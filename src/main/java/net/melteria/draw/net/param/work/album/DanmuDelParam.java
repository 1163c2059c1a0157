/*
 * Deletes one barrage item from an album for the current user. It also holds the on-screen
 * BaseDanmaku object, which callers can get back through getDanmaku().
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.ExcludeField;
import net.melteria.draw.net.param.IParam;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

import app.state.AppState;

import app.crypto.StringCipher;

public class DanmuDelParam implements IParam {
    int userId = AppState.currentUser.getId();
    int albumId;
    int barrageId;

    /**
     * Only this field carries ExcludeField; it holds the local danmaku object rather than an id.
     */
    @ExcludeField
    BaseDanmaku danmaku;

    public DanmuDelParam(int albumId, int barrageId, BaseDanmaku danmaku) {
        this.albumId = albumId;
        this.barrageId = barrageId;
        this.danmaku = danmaku;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    /**
     * Returns the same BaseDanmaku instance passed to the constructor, or null if null was given.
     */
    public BaseDanmaku getDanmaku() {
        return danmaku;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwMRExsPEwRfFBUN");
    }

    @Override
    public int code() {
        return 107011;
    }
}
