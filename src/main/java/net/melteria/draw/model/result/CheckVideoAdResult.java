package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the rewarded video check: the count or free flag as text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckVideoAdResult extends ResultBase {

    /**
     * Kept as text because it may hold either a count or a flag, and it is parsed by the caller.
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
