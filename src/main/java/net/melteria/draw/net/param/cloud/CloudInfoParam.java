/*
 * Describes a cloud info request. It carries the caller's returnType and the current user's id,
 * and supplies CloudDeskInfoResult as the reply class, an endpoint decoded on each url() call, and
 * code 113002.
 */
package net.melteria.draw.net.param.cloud;

import net.melteria.draw.model.result.cloud.CloudDeskInfoResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * info
 */
public class CloudInfoParam implements IParam {
    public int returnType;
    /**
     * Read from AppState.currentUser while the object is being built, so a null current user makes
     * construction throw.
     */
    private int userId = AppState.currentUser.getId();
    public CloudInfoParam(int returnType){
        this.returnType = returnType;
    }

    @Override
    public Class<? extends CloudDeskInfoResult> clazz() {
        return CloudDeskInfoResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIcDhwKWwgeFh8=");
    }

    @Override
    public int code() {
        return 113002;
    }
}
