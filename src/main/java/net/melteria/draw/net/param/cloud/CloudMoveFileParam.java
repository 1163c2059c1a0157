/*
 * Request for moving a cloud file. The constructor stores the file id, its folder, and the
 * neighbouring ids prevId and nextId. The sender reads the endpoint, code 113006 and the
 * ResultBase reply type from it.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * move file
 */
public class CloudMoveFileParam implements IParam {
    private int cate;
    private int folderId;
    private int id;
    private int prevId;
    private int nextId;
    /**
     * Field initialisers run before the constructor body, so this is read from the logged-in user
     * first, and construction throws if there is none.
     */
    private int userId = AppState.currentUser.getId();

    public CloudMoveFileParam(int cate, int folderId, int id, int prevId, int nextId){
        this.cate = cate;
        this.folderId = folderId;
        this.id = id;
        this.prevId = prevId;
        this.nextId = nextId;
    }
    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwwfBhU=");
    }

    @Override
    public int code() {
        return 113006;
    }
}
