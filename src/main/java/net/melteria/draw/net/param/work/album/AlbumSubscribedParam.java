/*
 * Paged request for the albums a given user subscribes to, with the user id passed in rather than
 * read from AppState.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.AlbumSubscribedBean;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

public class AlbumSubscribedParam implements IParam {
    int userId;
    int pageNo;

    public AlbumSubscribedParam(int userId, int pageNo) {
        this.userId = userId;
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        // The result type comes from the net.bean package rather than model.result; to satisfy
        // this return type it must still extend ResultBase.
        return AlbumSubscribedBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwAcAxwDWwYVBCMUDBcCAggLCzgIAwQmUw==");
    }

    @Override
    public int code() {
        return 107008;
    }
}
