/*
 * Response wrapper for sending a bonus, holding the ResultBase status, a dataType string and one
 * DataBean record. Jackson skips unknown keys at both levels.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.ResultBase;

import com.google.gson.annotations.SerializedName;

/**
 * 发送悬赏的结果
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class BonusSendBean extends ResultBase {

    private DataBean data;
    private String dataType;

    public DataBean getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Record for the sent bonus: a coin amount, create and expire times kept as raw unparsed
     * strings, a numeric id, a message, a status code, and the sender and receiver user ids as
     * strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        private int coin;
        private String createTime;
        private String expireTime;
        private int id;
        /**
         * Under Gson, the JSON key msg is bound to this field despite the X suffix in the Java
         * name.
         */
        @SerializedName("msg")
        private String msgX;
        /**
         * In the same way, Gson binds the JSON key status to statusX.
         */
        @SerializedName("status")
        private int statusX;
        private String toUserId;
        private String userId;

        public int getCoin() {
            return coin;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public int getId() {
            return id;
        }

        public String getMsgX() {
            return msgX;
        }

        public int getStatusX() {
            return statusX;
        }

        public String getToUserId() {
            return toUserId;
        }

        public String getUserId() {
            return userId;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMsgX(String msgX) {
            this.msgX = msgX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
