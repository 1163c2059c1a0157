package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 检查网络诊断数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckNetModel {
    private String title;          // 标题
    private int status;            // 类型状态
    private ArrayList<String> domainList; //域名列表
    private String errMsg;         // 错误信息
    private int checkCount;        // 次数
    private int interval;          // 间隔

    public CheckNetModel() {
    }

    public int getCheckCount() {
        return checkCount;
    }

    public ArrayList<String> getDomainList() {
        return domainList;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getInterval() {
        return interval;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setCheckCount(int checkCount) {
        this.checkCount = checkCount;
    }

    public void setDomainList(ArrayList<String> domainList) {
        this.domainList = domainList;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public CheckNetModel setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CheckNetModel(String title, ArrayList<String> domainList, int checkCount) {
        this.title = title;
        this.domainList = domainList;
        this.checkCount = checkCount;
    }
}
