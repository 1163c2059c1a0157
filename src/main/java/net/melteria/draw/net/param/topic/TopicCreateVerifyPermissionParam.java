/*
 * Request carrying only the current user's id, captured at construction. Only base ResultBase
 * fields are expected back, so the outcome lies in the shared result fields.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicCreateVerifyPermissionParam implements IParam {

    int userId;

    public TopicCreateVerifyPermissionParam() {
        // Throws NullPointerException if no current user is set.
        this.userId = AppState.currentUser.getId();
    }

    @Override
    public String url() {
        // Decrypted from a fixed constant on every call.
        return StringCipher.decrypt("EREHSwcRAh0HGw9fBhUTBwIYIAQbAx0SAxkfDzoLIBQFLw8XFRkfHg==");
    }

    @Override
    public int code() {
        return 101025;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
