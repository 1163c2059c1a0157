/*
 * Response wrapper whose data is a list of GroupDetailBean entries. Status fields come from
 * ResultBase, and unknown JSON keys are ignored.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupBean extends ResultBase {
    private List<GroupDetailBean> data;

    public List<GroupDetailBean> getData() {
        return data;
    }

    public void setData(List<GroupDetailBean> data) {
        this.data = data;
    }
}
