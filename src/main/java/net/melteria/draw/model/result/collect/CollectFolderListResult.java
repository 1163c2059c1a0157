/*
 * Wraps one page of collect folders: a list of CollectFolderModel entries in data plus a hasMore
 * flag, with unknown JSON keys ignored.
 */
package net.melteria.draw.model.result.collect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectFolderListResult extends ResultBase {

    //Bool 是否还有更多
    private boolean hasMore;
    //收藏夹列表数据
    private ArrayList<CollectFolderModel> data;

    /**
     * Null when the response omits data, and not replaced by an empty list.
     */
    public ArrayList<CollectFolderModel> getData() {
        return data;
    }

    /**
     * False both when the server says so and when the key is missing.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<CollectFolderModel> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
