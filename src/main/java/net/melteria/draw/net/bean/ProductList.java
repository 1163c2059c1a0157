/*
 * Wraps a product-list response, where ResultBase supplies the shared envelope fields and data
 * carries the payload. Jackson binds the nested DataBean with its ProductBean list and owning
 * user, ignoring unknown keys at both levels.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductList extends ResultBase {

    /**
     * Null when the response has no data object, so callers check it before reading products.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        /**
         * Exposed through isHasPriv and setHasPriv, which Jackson maps to the key hasPriv; it
         * reads false when the key is absent.
         */
        private boolean hasPriv;
        private List<ProductBean> products;
        private BaseUser user;

        public List<ProductBean> getProducts() {
            return products;
        }

        public BaseUser getUser() {
            return user;
        }

        public boolean isHasPriv() {
            return hasPriv;
        }

        public void setHasPriv(boolean hasPriv) {
            this.hasPriv = hasPriv;
        }

        public void setProducts(List<ProductBean> products) {
            this.products = products;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }
    }
}
