/*
 * Request for moving a cloud folder so that it sits between prevFolderId and nextFolderId. All
 * values are fixed at construction, and the sender reads code 113007 and the ResultBase reply type
 * from it.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * move folder
 */
public class CloudMoveFolderParam implements IParam {
    /**
     * Taken from AppState.currentUser at construction, so the request is tied to whoever was
     * logged in then, not when it is sent.
     */
    private int userId = AppState.currentUser.getId();
    private int cate;
    private int folderId;
    private int prevFolderId;
    private int nextFolderId;

    public CloudMoveFolderParam(int cate, int folderId, int prevFolderId, int nextFolderId) {
        this.cate = cate;
        this.folderId = folderId;
        this.prevFolderId = prevFolderId;
        this.nextFolderId = nextFolderId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwwfBhUnAQgFFRM=");
    }

    @Override
    public int code() {
        return 113007;
    }
}
