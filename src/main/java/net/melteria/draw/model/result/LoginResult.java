/*
 * Narrows the envelope to the signed-in user; getUser is a second name for getData.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.LoginUser;

/**
 * Answer of the sign-in calls: the signed-in user with its token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult extends ResultBase {

    private LoginUser data;

    /**
     * Used by Jackson when parsing.
     */
    public LoginResult() {
    }

    /**
     * Builds a result from a user already in hand; status stays 0 and msg stays null.
     */
    public LoginResult(LoginUser user) {
        this.data = user;
    }

    public LoginUser getData() {
        return data;
    }

    public void setData(LoginUser data) {
        this.data = data;
    }

    @JsonIgnore
    public LoginUser getUser() {
        return data;
    }
}
