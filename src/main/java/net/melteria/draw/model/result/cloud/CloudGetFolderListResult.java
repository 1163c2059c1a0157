/*
 * Wraps a ResultBase response whose data field carries a list of CloudFolderModel entries, with
 * unknown JSON keys ignored during parsing.
 */
package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.cloud.CloudFolderModel;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudGetFolderListResult extends ResultBase {

    /**
     * Null when the response has no data key, so callers should check before iterating.
     */
    private ArrayList<CloudFolderModel> data;

    public CloudGetFolderListResult() {
        super();
    }

    public ArrayList<CloudFolderModel> getData() {
        return data;
    }

    public void setData(ArrayList<CloudFolderModel> data) {
        this.data = data;
    }
}
