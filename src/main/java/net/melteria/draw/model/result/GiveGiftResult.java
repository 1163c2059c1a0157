package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of giving a gift: the giver's gold count after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiveGiftResult extends ResultBase {

    /**
     * Integer, not int: a missing value stays null, and unboxing null to int throws
     * NullPointerException.
     */
    private Integer data;

    @Override
    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
