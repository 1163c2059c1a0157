/*
 * Paged request for the works in one album of a given user, typed as PaintAlbumWorkResult.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.album.model.PaintAlbumWorkResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class AlbumWorkListParam implements IParam {
    /**
     * The only constructor assigns pageSize after this initializer runs, so the value 20 is always
     * replaced by the argument.
     */
    int pageSize = 20;
    int userId;
    long albumId;
    public int pageNo;

    public AlbumWorkListParam(int userId, long albumId, int pageNo, int pageSize) {
        this.userId = userId;
        this.albumId = albumId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return PaintAlbumWorkResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwYVBCcOHA8SMhgoAhYUHTkUN1xb");
    }

    @Override
    public int code() {
        return 107004;
    }
}
