/*
 * Envelope for the daily level response: ResultBase fields plus a TodayLevelDetailInfoBean payload
 * in data, null when absent.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayLevelInfoBean extends ResultBase {
    private TodayLevelDetailInfoBean data;

    public TodayLevelDetailInfoBean getData() {
        return data;
    }

    public void setData(TodayLevelDetailInfoBean data) {
        this.data = data;
    }


}
