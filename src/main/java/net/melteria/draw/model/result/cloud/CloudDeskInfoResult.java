/*
 * Wraps a ResultBase response whose data field carries a single CloudDeskModel, and tolerates
 * unknown JSON keys.
 */
package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.cloud.CloudDeskModel;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDeskInfoResult extends ResultBase {

    /**
     * Null until set by deserialization or setData.
     */
    private CloudDeskModel data;

    public CloudDeskInfoResult() {
    }

    public CloudDeskModel getData() {
        return data;
    }

    public void setData(CloudDeskModel data) {
        this.data = data;
    }
}
