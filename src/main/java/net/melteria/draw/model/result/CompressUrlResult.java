package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of shortening a link: the short link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompressUrlResult extends ResultBase {

    /**
     * The short link as text. It is null if the answer has no data key.
     */
    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
