/*
 * Envelope for a single topic's response: ResultBase fields, one TopicBean.DataBean in data and a
 * dataType string, both bound by Jackson and null when absent.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicItemDetailBean  extends ResultBase {
    private TopicBean.DataBean data;
    private String dataType;

    public TopicBean.DataBean getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }



    public void setData(TopicBean.DataBean data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
