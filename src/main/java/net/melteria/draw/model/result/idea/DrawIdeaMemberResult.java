/*
 * Jackson-bound response wrapper that adds a list of DrawIdeaMemberData, held in data, to the
 * ResultBase fields and ignores any unknown JSON properties.
 */
package net.melteria.draw.model.result.idea;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdeaMemberResult extends ResultBase {

    private List<DrawIdeaMemberData> data;

    public List<DrawIdeaMemberData> getData() {
        return data;
    }

    public void setData(List<DrawIdeaMemberData> data) {
        this.data = data;
    }

}
