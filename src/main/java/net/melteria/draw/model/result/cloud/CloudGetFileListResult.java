/*
 * Wraps a ResultBase response whose data field carries a list of CloudFileModel entries. Unknown
 * JSON keys are ignored, so new server fields do not break parsing.
 */
package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudGetFileListResult extends ResultBase {

    /**
     * Null unless the response or a caller supplies a list, so an absent key leaves it null.
     */
    private ArrayList<CloudFileModel> data;

    public CloudGetFileListResult() {
        super();
    }

    public ArrayList<CloudFileModel> getData() {
        return data;
    }

    public void setData(ArrayList<CloudFileModel> data) {
        this.data = data;
    }
}
