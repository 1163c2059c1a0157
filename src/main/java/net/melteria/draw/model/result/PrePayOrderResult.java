package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of placing an order before paying: the order (status 1 when it may be paid).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrePayOrderResult extends ResultBase {

    private Order data;

    @Override
    public Order getData() {
        return data;
    }

    public void setData(Order data) {
        this.data = data;
    }

    /**
     * JsonIgnore keeps this alias from being written as a second order property. It returns the
     * same object as getData.
     */
    @JsonIgnore
    public Order getOrder() {
        return data;
    }
}
