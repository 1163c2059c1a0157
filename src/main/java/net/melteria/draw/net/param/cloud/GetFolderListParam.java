/*
 * Requests the folder listing for a category. It sends pageNo, pageSize and a separate
 * rootPageSize, plus onlyFolder passed as an int rather than a boolean. The reply type is
 * CloudGetFolderListResult and the code is 113008.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.cloud.CloudGetFolderListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * List folders.
 */
public class GetFolderListParam implements IParam {
    private int cate;
    public int pageNo;
    public int pageSize;
    public int rootPageSize;
    private int onlyFolder;
    /**
     * Read from AppState.currentUser during field initialisation, which runs before the
     * constructor assigns the other fields.
     */
    private int userId = AppState.currentUser.getId();

    public GetFolderListParam(int cate, int onlyFolder, int pageNo, int pageSize, int rootPageSize){
        this.cate = cate;
        this.onlyFolder = onlyFolder;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.rootPageSize = rootPageSize;
    }

    @Override
    public Class<? extends CloudGetFolderListResult> clazz() {
        return CloudGetFolderListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwYVBDYOAgAEAi0AHQA=");
    }

    @Override
    public int code() {
        return 113008;
    }

}
