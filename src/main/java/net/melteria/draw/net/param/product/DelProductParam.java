/*
 * Holds one product id together with the current user's id, read at construction. It declares
 * ResultBase as the response type, a StringCipher path and code 110002.
 */
package net.melteria.draw.net.param.product;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 删除商品
 */
public class DelProductParam implements IParam {

    int productId;
    int userId;

    public DelProductParam(int productId) {
        this.productId = productId;
        this.userId = AppState.currentUser.getId();
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    /**
     * Only productId has a getter; userId has no accessor.
     */
    public int getProductId() {
        return productId;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxECDg0bFxVfFBUN");
    }

    @Override
    public int code() {
        return 110002;
    }
}
