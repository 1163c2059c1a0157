package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.LoginUser;

/**
 * Answer of the SMS code check in the register process (the account, if the phone has one).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckSmsCodeHasIfResult extends ResultBase {

    /**
     * Null when no account is sent back, so callers must check before using it.
     */
    private LoginUser data;

    @Override
    public LoginUser getData() {
        return data;
    }

    public void setData(LoginUser data) {
        this.data = data;
    }
}
