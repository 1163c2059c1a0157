package net.melteria.draw.net.bean;

import net.melteria.draw.model.result.ResultBase;

public class VipExchangeStatusResult extends ResultBase {

    private VipExchangeStatusBean data;

    public VipExchangeStatusBean getData() {
        return data;
    }

    public void setData(VipExchangeStatusBean data) {
        this.data = data;
    }

    public class VipExchangeStatusBean{

        private int exchangeDay;
        private int isExchanged;
        private String txt;
        private int userId;
        private String vipExpiredTime;
        private int vipId;
        private int vipLevel;

        public int getExchangeDay() {
            return exchangeDay;
        }

        public int getIsExchanged() {
            return isExchanged;
        }

        public String getTxt() {
            return txt;
        }

        public int getUserId() {
            return userId;
        }

        public String getVipExpiredTime() {
            return vipExpiredTime;
        }

        public int getVipId() {
            return vipId;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setExchangeDay(int exchangeDay) {
            this.exchangeDay = exchangeDay;
        }

        public void setIsExchanged(int isExchanged) {
            this.isExchanged = isExchanged;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setVipExpiredTime(String vipExpiredTime) {
            this.vipExpiredTime = vipExpiredTime;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}
