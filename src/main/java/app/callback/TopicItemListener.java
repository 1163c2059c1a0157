/*
 * Reports an action on a topic item, with its data, its list position and its checked state.
 */
package app.callback;

import net.melteria.draw.net.bean.TopicBean;

public interface TopicItemListener {
    void onTopicItemAction(TopicBean.DataBean data, int position, boolean isChecked);
}
