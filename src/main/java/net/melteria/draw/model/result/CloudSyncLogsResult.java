/*
 * Same shape as CloudDraftResult: it extends ResultBase with a data list of CloudItem entries that
 * is null when absent.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudSyncLogsResult extends ResultBase {

    private ArrayList<CloudItem> data;

    public ArrayList<CloudItem> getData() {
        return data;
    }

    public void setData(ArrayList<CloudItem> data) {
        this.data = data;
    }
}
