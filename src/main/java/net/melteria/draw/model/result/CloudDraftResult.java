/*
 * Response model that extends ResultBase with a data list of CloudItem entries. data is null when
 * the JSON omits it.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDraftResult extends ResultBase {

    private ArrayList<CloudItem> data;

    public ArrayList<CloudItem> getData() {
        return data;
    }

    public void setData(ArrayList<CloudItem> data) {
        this.data = data;
    }
}
