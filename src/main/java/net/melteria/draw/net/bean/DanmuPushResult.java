package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of sending a danmu: the new danmu's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DanmuPushResult extends ResultBase {

    /**
     * Integer, so an answer without an id reads as null instead of 0.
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
