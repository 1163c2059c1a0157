/*
 * Describes one page of a merchant's product list. The merchant id and page number come from the
 * caller, the user id from AppState, and the page size is fixed at 20. It declares ProductList as
 * the response class and code 110001.
 */
package net.melteria.draw.net.param.product;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.ProductList;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 商品列表
 *  merchantId 商户id
  userId  用户id
  pageNo   第几页
 */
public class ProductListParam implements IParam {

    public int merchantId;
    public int userId;
    public int pageNo;
    public int pageSize;

    public ProductListParam(int merchantId, int pageNo) {
        this.merchantId = merchantId;
        this.userId = AppState.currentUser.getId();
        this.pageNo = pageNo;
        // Not a constructor argument, so every instance holds 20 unless the public field is
        // changed afterwards.
        this.pageSize = 20;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ProductList.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxECDg0bFxVfFxUVOxcEAjEbARAUEwQD");
    }

    @Override
    public int code() {
        return 110001;
    }
}
