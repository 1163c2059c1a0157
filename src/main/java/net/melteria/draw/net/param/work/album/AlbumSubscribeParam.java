/*
 * Subscribes the current user to one album by its long id and expects only a plain ResultBase
 * back.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumSubscribeParam implements IParam {
    /**
     * Read when the object is created, before the constructor body; a null current user throws
     * NullPointerException.
     */
    int userId = AppState.currentUser.getId();
    long albumId;

    public AlbumSubscribeParam(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWxIFEgMCHA0DFQ==");
    }

    @Override
    public int code() {
        return 107005;
    }
}
