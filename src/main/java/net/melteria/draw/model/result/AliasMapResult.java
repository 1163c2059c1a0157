/*
 * Response model that extends ResultBase with a version string and a list of AliasMapItem entries.
 * Both stay null when the JSON omits them.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AliasMapResult extends ResultBase {

    private String version;
    private ArrayList<AliasMapItem> data;

    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<AliasMapItem> getData() {
        return this.data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setData(ArrayList<AliasMapItem> data) {
        this.data = data;
    }

}
