package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * DNS解析结果数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DnsResultModel {

    private String domain;
    private long costTime;
    private ArrayList<String> errMsgs;
    private ArrayList<String> records;

    public long getCostTime() {
        return costTime;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<String> getErrMsgs() {
        return errMsgs;
    }

    public ArrayList<String> getRecords() {
        return records;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setErrMsgs(ArrayList<String> errMsgs) {
        this.errMsgs = errMsgs;
    }

    public void setRecords(ArrayList<String> records) {
        this.records = records;
    }
}
