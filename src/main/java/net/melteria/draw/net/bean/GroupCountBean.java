/*
 * Parses the group count answer. getData narrows the ResultBase accessor to the count, which is
 * null rather than 0 when the answer has no data.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of counting the user's server-side groups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupCountBean extends ResultBase {

    private Integer data;

    @Override
    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
