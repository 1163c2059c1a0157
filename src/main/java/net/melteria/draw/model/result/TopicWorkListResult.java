/*
 * Holds a list of topic works as TopicBean.DataBean rows; unlike the blocked list, it has no
 * hasMore flag.
 */
package net.melteria.draw.model.result;

import java.util.List;

import net.melteria.draw.net.bean.TopicBean;

public class TopicWorkListResult extends ResultBase {
    private List<TopicBean.DataBean> data;

    public List<TopicBean.DataBean> getData() {
        return data;
    }

    public void setData(List<TopicBean.DataBean> data) {
        this.data = data;
    }
}
