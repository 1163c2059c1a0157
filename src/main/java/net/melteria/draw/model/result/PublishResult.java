/*
 * Holds the reply to a publish request. Its data object has two lists of TopicBean.DataBean
 * topics, one under minLimitLevel and one under needSubscribe.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.net.bean.TopicBean;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PublishResult extends ResultBase{

    private PublishBean data;

    public PublishBean getData() {
        return data;
    }

    public void setData(PublishBean data) {
        this.data = data;
    }

    /**
     * This class has no ignoreUnknown annotation, unlike its outer class, so an unknown key inside
     * data fails unless the mapper ignores unknown properties.
     */
    public static class PublishBean{

        /**
         * Each list stays null when its key is absent, so callers check both before iterating.
         */
        private List<TopicBean.DataBean> minLimitLevel;
        private List<TopicBean.DataBean> needSubscribe;

        public List<TopicBean.DataBean> getMinLimitLevel() {
            return minLimitLevel;
        }

        public List<TopicBean.DataBean> getNeedSubscribe() {
            return needSubscribe;
        }

        public void setMinLimitLevel(List<TopicBean.DataBean> minLimitLevel) {
            this.minLimitLevel = minLimitLevel;
        }

        public void setNeedSubscribe(List<TopicBean.DataBean> needSubscribe) {
            this.needSubscribe = needSubscribe;
        }
    }
}
