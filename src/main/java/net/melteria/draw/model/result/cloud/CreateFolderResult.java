package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of creating a cloud folder: the new folder's id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateFolderResult extends ResultBase {

    /**
     * Integer, not int, so a missing id reads as null instead of a plausible 0.
     */
    private Integer data;

    @Override
    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }
}
