package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.LoginUser;

/**
 * Answer of signing in with WeChat: code 1 with the user when the WeChat account has one,
 * code 2 with the openid and access token when it must register first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WechatLoginResult extends ResultBase {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * 1 means user is set; 2 means openid and accessToken are set for registering. The fields
         * a code does not use stay null.
         */
        private int code;
        private LoginUser user;
        /**
         * With code 2, openid and accessToken are the only way to identify the WeChat account;
         * user is null then.
         */
        private String openid;
        private String accessToken;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public LoginUser getUser() {
            return user;
        }

        public void setUser(LoginUser user) {
            this.user = user;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
