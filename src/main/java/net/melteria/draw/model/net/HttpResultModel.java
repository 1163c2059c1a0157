package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.net.ExcludeField;

import app.crypto.StringCipher;

/**
 * http请求结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpResultModel {

    @ExcludeField
    private String domain;                         // 请求域名
    private String host;
    private ArrayList<String> errMsg;              // 错误信息
    private ArrayList<Integer> cost;               // 每次请求消耗的时间
    private ArrayList<String> resolveIp;           // 请求域名的结果IP
    private int count;                             // 次数
    private int interval;                          // 间隔
    private long costTime;                         // 总耗时

    public ArrayList<Integer> getCost() {
        return cost;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getCount() {
        return count;
    }

    public String getDomain() {
        return domain;
    }

    public ArrayList<String> getErrMsg() {
        return errMsg;
    }

    public String getHost() {
        return host;
    }

    public int getInterval() {
        return interval;
    }

    public ArrayList<String> getResolveIp() {
        return resolveIp;
    }

    public void setCost(ArrayList<Integer> cost) {
        this.cost = cost;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setErrMsg(ArrayList<String> errMsg) {
        this.errMsg = errMsg;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setResolveIp(ArrayList<String> resolveIp) {
        this.resolveIp = resolveIp;
    }

    @Override
    public String toString() {
        return StringCipher.decrypt("") + domain + '\'' + StringCipher.decrypt(
            "") + host + '\'' + StringCipher.decrypt("") + cost.toString() + StringCipher.decrypt("") + count
            + StringCipher.decrypt("") + errMsg.toString() + StringCipher.decrypt("") + interval + '}';
    }
}
