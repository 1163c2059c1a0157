package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * http请求model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpRequestModel {
    private int interval;                  // 请求间隔
    private int totalCount;               // 总次数
    private int hasRequestCount;          // 已经请求次数
    private long starTime;                // 请求开始时间
    private String domain;                // 域名
    private HttpResultModel httpResultModel;

    public String getDomain() {
        return domain;
    }

    public int getHasRequestCount() {
        return hasRequestCount;
    }

    public HttpResultModel getHttpResultModel() {
        return httpResultModel;
    }

    public int getInterval() {
        return interval;
    }

    public long getStarTime() {
        return starTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHasRequestCount(int hasRequestCount) {
        this.hasRequestCount = hasRequestCount;
    }

    public void setHttpResultModel(HttpResultModel httpResultModel) {
        this.httpResultModel = httpResultModel;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
