package net.melteria.draw.model.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Report of creating a draft: where it was created from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataUploadCreateModel extends DataUploadBaseModel {

    /**
     * Stays 0 when the report is built without calling setSource.
     */
    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
