/*
 * Request that pins or unpins an album for the current user, turning the boolean into a numeric
 * action code.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumTopParam implements IParam {
    int userId = AppState.currentUser.getId();
    long albumId;
    int action;

    public AlbumTopParam(long albumId, boolean isTop) {
        this.albumId = albumId;
        // isTop true gives action 2 and false gives 1; for example, new AlbumTopParam(7, false)
        // sends action 1.
        this.action = isTop ? 2 : 1;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWxUfAA==");
    }

    @Override
    public int code() {
        return 107003;
    }
}
