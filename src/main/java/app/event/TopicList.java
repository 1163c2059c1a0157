/*
 * Holds a topic list and a hasMore flag filled by setters; with no constructor, they stay null and
 * false until set.
 */
package app.event;

import java.util.ArrayList;

import net.melteria.draw.net.bean.TopicBean;

public class TopicList {
    public boolean hasMore;
    public ArrayList<TopicBean.DataBean> topics;

    public void setTopics(ArrayList<TopicBean.DataBean> topics){
        this.topics = topics;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


}
