/*
 * Wraps a ResultBase response whose data is a single CollectWork, with unknown JSON keys ignored.
 */
package net.melteria.draw.model.result.collect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectResult extends ResultBase {

    //收藏的作品信息
    private CollectWork data;

    public CollectWork getData() {
        return data;
    }

    public void setData(CollectWork data) {
        this.data = data;
    }
}
