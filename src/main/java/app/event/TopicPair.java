/*
 * Keeps a topic member bean and a topic bean in private fields, exposed for reading through
 * getters.
 */
package app.event;

import net.melteria.draw.net.bean.TopicBean;
import net.melteria.draw.net.bean.TopicMemberBean;

public class TopicPair {

    private TopicMemberBean.DataBean memberBean;
    private TopicBean.DataBean topicBean;

    /**
     * Takes the member bean first and the topic bean second.
     */
    public TopicPair(TopicMemberBean.DataBean memberBean, TopicBean.DataBean topicBean) {
        this.memberBean = memberBean;
        this.topicBean = topicBean;
    }

    /**
     * Returns topicBean; with no setters, both references stay as constructed.
     */
    public TopicBean.DataBean getTopic(){
        return topicBean;
    }

    public TopicMemberBean.DataBean getTopicMember(){
        return memberBean;
    }

}
