/*
 * JSON-bound holder for a login token, its refresh token, an int login type and an overtime
 * string, with plain accessors. Extra JSON keys are ignored.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenInfo {

    /**
     * These fields have package access, so classes in this package can change them without the
     * setters. Jackson binds through the public accessors instead.
     */
    String token;
    int loginType;
    String overtime;
    String refreshToken;

    public int getLoginType() {
        return loginType;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
