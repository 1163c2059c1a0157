/*
 * Response wrapper that holds a list of BonusStatusBean entries under data, alongside the status
 * fields inherited from ResultBase. Unknown keys are ignored.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import net.melteria.draw.model.result.ResultBase;

/**
 * 悬赏状态列表
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusStatusList extends ResultBase {
    private List<BonusStatusBean> data;

    public List<BonusStatusBean> getData() {
        return data;
    }

    public void setData(List<BonusStatusBean> data) {
        this.data = data;
    }
}
