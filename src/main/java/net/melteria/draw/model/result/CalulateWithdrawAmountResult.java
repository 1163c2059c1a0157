package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of calculating the amount a withdrawal pays out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalulateWithdrawAmountResult extends ResultBase {

    /**
     * The amount arrives as text and is returned unparsed, so callers convert it themselves.
     */
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
