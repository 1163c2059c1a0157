/*
 * Request for creating a folder with the given name in category cate. It is answered with a
 * CreateFolderResult and sent under code 113001.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.cloud.CreateFolderResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * create folder
 */
public class CreateFolderParam implements IParam {
    public String name;
    public int cate;
    /**
     * Captured once from the current user when the object is created, and construction throws a
     * NullPointerException if no user is set.
     */
    private int userId = AppState.currentUser.getId();

    public CreateFolderParam(int cate, String name){
        this.cate = cate;
        this.name = name;
    }
    @Override
    public Class<? extends CreateFolderResult> clazz() {
        return CreateFolderResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwICFREVCyIOHAUMHA==");
    }

    @Override
    public int code() {
        return 113001;
    }


}
