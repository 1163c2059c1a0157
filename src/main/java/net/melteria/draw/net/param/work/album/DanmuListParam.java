/*
 * Paged request for the barrage list of one work, filtered by type, for the current user; results
 * are typed as DanmuList.
 */
package net.melteria.draw.net.param.work.album;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.DanmuList;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class DanmuListParam implements IParam {
    /**
     * All fields are private, and only pageNo and workId have getters; the user id is read at
     * construction, and a null current user throws.
     */
    private int userId = AppState.currentUser.getId();
    private int type;
    private int pageNo;
    private long workId;

    public DanmuListParam(int type, int pageNo, long workId) {
        this.type = type;
        this.pageNo = pageNo;
        this.workId = workId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return DanmuList.class;
    }

    /**
     * Lets code that holds this request see which page and work it asked for.
     */
    public int getPageNo() {
        return pageNo;
    }

    public long getWorkId() {
        return workId;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwMRExsPEwRfFxUVIg0SBA==");
    }

    @Override
    public int code() {
        return 107010;
    }


}
