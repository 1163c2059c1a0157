/*
 * Parses the order placing answer: the ResultBase envelope plus a data object holding the order
 * id, the channel's pay data string and the signed part. The signed part is kept apart from the
 * raw data string, so its nonce, timestamp and signature can be handed to the pay client field by
 * field.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

/**
 * Answer of placing a pay order: the order id, the channel's pay data and the signed request
 * that the pay client is started with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuyVipResultBean extends ResultBase {

    /**
     * Null when the answer has no data key.
     */
    private DataBean data;

    @Override
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {
        private int orderId;
        /**
         * The channel's pay data as one opaque string, passed on without being read here.
         */
        private String data;
        /**
         * Null when the answer has no signData key.
         */
        private QQSignData signData;

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public QQSignData getSignData() {
            return signData;
        }

        public void setSignData(QQSignData signData) {
            this.signData = signData;
        }
    }

    /**
     * The signed part of a pay request.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QQSignData {
        private String nonceStr;
        /**
         * Kept as a string so it reaches the pay client exactly as the server signed it.
         */
        private String timeStamp;
        private String sign;

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
