/*
 * Holds one page of blocked topics, reusing TopicBean.DataBean for each row, with hasMore set when
 * another page follows.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.net.bean.TopicBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicBlockedListResult extends ResultBase{
    private ArrayList<TopicBean.DataBean> data;
    private boolean hasMore;


    public ArrayList<TopicBean.DataBean> getData() {
        return data;
    }

    /**
     * Jackson maps this is-prefixed getter to the key hasMore.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<TopicBean.DataBean> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
