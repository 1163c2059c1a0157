/*
 * Pairs a TopicBean.DataBean topic with an integer index, both set by the constructor.
 */
package app.event;

import net.melteria.draw.net.bean.TopicBean;

public class TopicItem {
    public TopicBean.DataBean topic;
    public int index;

    public TopicItem(TopicBean.DataBean topic, int index){
        this.topic=topic;
        this.index=index;
    }
}
