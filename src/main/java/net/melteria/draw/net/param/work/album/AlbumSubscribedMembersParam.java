/*
 * Paged request for the members subscribed to an album; the user id, album id and page all come
 * from the caller, and results are typed as AlbumSubscriberListResult.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.album.AlbumSubscriberListResult;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class AlbumSubscribedMembersParam implements IParam {

    int userId;
    int albumId;
    /**
     * Public, so callers can step through pages by changing it on the same instance; no page size
     * is sent with this request.
     */
    public int pageNo;

    public AlbumSubscribedMembersParam(int userId, int albumId, int pageNo) {
        this.userId = userId;
        this.albumId = albumId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return AlbumSubscriberListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwYVBCMUDBcCAggLCwYtGQME");
    }

    @Override
    public int code() {
        return 107012;
    }

}
