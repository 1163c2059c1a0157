/*
 * Holds the response to a membership payment: the shared ResultBase fields plus a data object with
 * the user id, vip id, vip package, and start and expiry times. Unknown JSON keys are skipped at
 * both levels, so extra server fields do not stop parsing.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.HHUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MemberPayResult extends ResultBase{

    private MemberPayUserInfo data;

    public MemberPayUserInfo getData() {
        return data;
    }

    public void setData(MemberPayUserInfo data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MemberPayUserInfo{

        private int userId;
        /**
         * Both times are kept as the raw strings from the response. Any caller that compares or
         * formats them has to convert them itself.
         */
        private String vipExpireTime;
        private int vipId;
        /**
         * The package type is the one nested in HHUser, so this payload and the user payload share
         * one structure.
         */
        private HHUser.VipPackage vipPackage;
        private String vipStartTime;

        public int getUserId() {
            return userId;
        }

        public String getVipExpireTime() {
            return vipExpireTime;
        }

        public int getVipId() {
            return vipId;
        }

        public HHUser.VipPackage getVipPackage() {
            return vipPackage;
        }

        public String getVipStartTime() {
            return vipStartTime;
        }

        public void setUserId(int userId) {

            this.userId = userId;
        }

        public void setVipExpireTime(String vipExpireTime) {
            this.vipExpireTime = vipExpireTime;
        }

        public void setVipId(int vipId) {
            this.vipId = vipId;
        }

        public void setVipPackage(HHUser.VipPackage vipPackage) {
            this.vipPackage = vipPackage;
        }

        public void setVipStartTime(String vipStartTime) {
            this.vipStartTime = vipStartTime;
        }
    }
}
