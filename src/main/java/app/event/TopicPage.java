/*
 * Pairs a total count with a List of TopicBean.DataBean topics, the list kept by reference.
 */
package app.event;

import java.util.List;

import net.melteria.draw.net.bean.TopicBean;

public class TopicPage {
    public int total;
    public List<TopicBean.DataBean> topics;

    public TopicPage(int total, List<TopicBean.DataBean> topics) {
        this.total = total;
        this.topics = topics;
    }

}
