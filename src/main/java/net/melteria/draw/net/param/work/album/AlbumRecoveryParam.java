/*
 * Request to restore a deleted album for the current user, expecting a plain ResultBase; the
 * endpoint path is decrypted on each call.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumRecoveryParam implements IParam {
    int userId = AppState.currentUser.getId();
    /**
     * The album id is an int here, while the delete and subscribe requests take a long.
     */
    public int albumId;

    public AlbumRecoveryParam(int albumId) {
        this.albumId = albumId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWxMVEx8XCxYYNAQFCwAEFDEcAxsJ");
    }

    @Override
    public int code() {
        return 107015;
    }
}
