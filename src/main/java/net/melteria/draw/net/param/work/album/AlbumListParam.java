/*
 * Paged album-list request whose user id, parent id, page size and type all come from the caller
 * rather than from AppState, so it can be built while logged out; results are typed as
 * PaintAlbumResult.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class AlbumListParam implements IParam {
    int userId;
    int parentId;
    /**
     * pageNo is public, unlike the other fields, so it can be changed on an existing instance to
     * move to another page.
     */
    public int pageNo;
    int pageSize;
    int type;

    public AlbumListParam(int userId, int parentId, int pageNo, int pageSize, int type) {
        this.userId = userId;
        this.parentId = parentId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.type = type;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return PaintAlbumResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwYVBDwIHRA3Ql4=");
    }

    @Override
    public int code() {
        return 107001;
    }
}
