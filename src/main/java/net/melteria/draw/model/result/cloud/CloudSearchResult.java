/*
 * Wraps a paged ResultBase response: data holds one page of CloudFileModel entries, and hasMore
 * says whether another page exists.
 */
package net.melteria.draw.model.result.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.cloud.CloudFileModel;
import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudSearchResult extends ResultBase {

    private ArrayList<CloudFileModel> data;

    /**
     * Defaults to false, so a response without this key reads as the last page.
     */
    private boolean hasMore;

    public CloudSearchResult() {
        super();
    }

    public ArrayList<CloudFileModel> getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<CloudFileModel> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
