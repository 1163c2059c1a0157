/*
 * Response wrapper whose package-private data field holds a list of TopicNoticeBean entries.
 * Unknown JSON keys are ignored during binding.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeListBean extends ResultBase {
    List<TopicNoticeBean> data;

    public List<TopicNoticeBean> getData() {
        return data;
    }

    public void setData(List<TopicNoticeBean> data) {
        this.data = data;
    }
}
