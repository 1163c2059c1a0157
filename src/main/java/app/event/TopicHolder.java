/*
 * Wraps one TopicBean.DataBean topic in a mutable public field.
 */
package app.event;

import net.melteria.draw.net.bean.TopicBean;

public class TopicHolder {
    public TopicBean.DataBean topic;

    public TopicHolder(TopicBean.DataBean topic) {
        this.topic = topic;
    }

}
