/*
 * Holds one page of BaseUser results from a topic user search, with a hasMore flag.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTopicUserResult extends ResultBase {
    private ArrayList<BaseUser> data;
    /**
     * hasMore stays false when the key is missing, and data stays null.
     */
    private boolean hasMore;

    public ArrayList<BaseUser> getData() {
        return this.data;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setData(ArrayList<BaseUser> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
