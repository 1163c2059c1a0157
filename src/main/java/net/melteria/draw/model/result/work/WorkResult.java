/*
 * Wraps one Work under the data key of a response that extends ResultBase, with unknown JSON keys
 * ignored.
 */
package net.melteria.draw.model.result.work;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkResult extends ResultBase {

    private Work data;

    public Work getData() {
        return data;
    }

    public void setData(Work data) {
        this.data = data;
    }
}
