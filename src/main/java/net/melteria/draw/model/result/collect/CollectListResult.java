/*
 * Wraps a paged list of collected works. Unlike the data-wrapped results, the total count, page
 * number, hasMore flag and collectedList are all top-level keys of the same object. Unknown keys
 * are ignored.
 */
package net.melteria.draw.model.result.collect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

/**
 * Int and boolean fields default to 0 and false, so a missing key is indistinguishable from a zero
 * or false value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectListResult extends ResultBase {

    //总数
    private int count;
    //当前页号
    private int pageIndex;
    //是否还有更多
    private boolean hasMore;

    //收藏列表
    private ArrayList<CollectWork> collectedList;

    /**
     * Null if the response has no collectedList key.
     */
    public ArrayList<CollectWork> getCollectedList() {
        return collectedList;
    }

    public int getCount() {
        return count;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setCollectedList(ArrayList<CollectWork> collectedList) {
        this.collectedList = collectedList;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Needed by Jackson, which builds the object empty and then fills it through the setters.
     */
    public CollectListResult() {
        super();
    }
}
