/*
 * Request to delete one album by its long id on behalf of the current user, expecting a plain
 * ResultBase and using an endpoint decrypted on each url() call.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumDelParam implements IParam {
    /**
     * Field initializers run before the constructor body, so the current user's id is read first
     * and a null currentUser throws before albumId is set.
     */
    int userId = AppState.currentUser.getId();
    long albumId;

    public AlbumDelParam(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwUVHBUVCyUNEhQE");
    }

    @Override
    public int code() {
        return 107002;
    }
}
