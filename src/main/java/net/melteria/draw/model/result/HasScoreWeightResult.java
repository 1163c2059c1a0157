package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of whether the user's rating counts (1 yes).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HasScoreWeightResult extends ResultBase {

    /**
     * Null when absent, and auto-unboxing null throws, so check for null before comparing to 1.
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
