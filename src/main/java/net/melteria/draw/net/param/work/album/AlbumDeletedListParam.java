/*
 * Paged request for deleted albums, filtered by a keyword and a start and end string, for the
 * current user; results are typed as PaintAlbumResult.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.album.model.PaintAlbumResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class AlbumDeletedListParam implements IParam {
    /**
     * Needs a current user: a null AppState.currentUser throws NullPointerException when the
     * object is created.
     */
    int userId = AppState.currentUser.getId();
    String keyword;
    String startAt;
    String endAt;
    public int pageNo;
    int pageSize;

    public AlbumDeletedListParam(String keyword, String startAt, String endAt, int pageNo) {
        this.keyword = keyword;
        this.startAt = startAt;
        this.endAt = endAt;
        this.pageNo = pageNo;
        // Page size is always 20 here, so callers choose only the page; for example, pageNo 3 asks
        // for the third block of 20 items.
        pageSize = 20;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return PaintAlbumResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwYVBDQEAgEVFQUoAhYUHQM=");
    }

    @Override
    public int code() {
        return 107014;
    }
}
