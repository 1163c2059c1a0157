/*
 * Unsubscribes the current user from one album by its long id and expects only a plain ResultBase.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumUnSubscribeParam implements IParam {
    /**
     * Captured once at construction; a null AppState.currentUser throws here.
     */
    int userId = AppState.currentUser.getId();
    long albumId;

    public AlbumUnSubscribeParam(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWxQeAwUDHQcTGQMM");
    }

    @Override
    public int code() {
        return 107006;
    }
}
