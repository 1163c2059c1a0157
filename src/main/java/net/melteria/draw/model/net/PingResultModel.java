package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import app.crypto.StringCipher;

/**
 * ping结果model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PingResultModel {
    private String errorMsg;
    private String loss;            // 丢包率
    private ArrayList<Integer> cost;// 消耗时间
    private int count;              // ping次数
    private String domain;          // 域名
    private long costTime;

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

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getLoss() {
        return loss;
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

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    @Override
    public String toString() {
        return StringCipher.decrypt("") + cost.toString() + StringCipher.decrypt("") + loss + '\'' + StringCipher.decrypt(
            "") + count + StringCipher.decrypt("") + domain + StringCipher.decrypt("") + errorMsg + '}';
    }
}
