package net.melteria.draw.model.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 检查网络诊断数据上传model
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadModelItem {

    private DNSRst dnsRst;
    private HttpRst httpRst;
    private PingRst pingRst;
    private long costTime;
    private String domain;
    private int userId;

    public long getCostTime() {
        return costTime;
    }

    public DNSRst getDnsRst() {
        return dnsRst;
    }

    public String getDomain() {
        return domain;
    }

    public HttpRst getHttpRst() {
        return httpRst;
    }

    public PingRst getPingRst() {
        return pingRst;
    }

    public int getUserId() {
        return userId;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setDnsRst(DNSRst dnsRst) {
        this.dnsRst = dnsRst;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHttpRst(HttpRst httpRst) {
        this.httpRst = httpRst;
    }

    public void setPingRst(PingRst pingRst) {
        this.pingRst = pingRst;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }



    /**
     * dns解析结果
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static  class DNSRst {

        private long cost;    // 耗时
        private String extInfo;    // 扩展信息
        private ArrayList<String> records;   // dns解析结果

        public long getCost() {
            return cost;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public ArrayList<String> getRecords() {
            return records;
        }

        public void setCost(long cost) {
            this.cost = cost;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setRecords(ArrayList<String> records) {
            this.records = records;
        }
    }

    /**
     * http请求结果
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HttpRst {

        private ArrayList<Integer> cost;   //每次请求耗时
        private int count;                 //请求次数
        private ArrayList<String> errMsg;  //错误信息
        private String extInfo;            //扩展信息
        private long interval;             //执行间隔
        private ArrayList<String> resolveIp; //请求解析到的ip

        public ArrayList<Integer> getCost() {
            return cost;
        }

        public int getCount() {
            return count;
        }

        public ArrayList<String> getErrMsg() {
            return errMsg;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public long getInterval() {
            return interval;
        }

        public ArrayList<String> getResolveIp() {
            return resolveIp;
        }

        public void setCost(ArrayList<Integer> cost) {
            this.cost = cost;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setErrMsg(ArrayList<String> errMsg) {
            this.errMsg = errMsg;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setResolveIp(ArrayList<String> resolveIp) {
            this.resolveIp = resolveIp;
        }
    }

    /**
     * ping结果
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PingRst {
        private ArrayList<Integer> cost;  //每次ping的时间
        private int count;                //ping的次数
        private String extInfo;           //扩展信息
        private String loss;              //丢包率

        public ArrayList<Integer> getCost() {
            return cost;
        }

        public int getCount() {
            return count;
        }

        public String getExtInfo() {
            return extInfo;
        }

        public String getLoss() {
            return loss;
        }

        public void setCost(ArrayList<Integer> cost) {
            this.cost = cost;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setLoss(String loss) {
            this.loss = loss;
        }
    }
}
