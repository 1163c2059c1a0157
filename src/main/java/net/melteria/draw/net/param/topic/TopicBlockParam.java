/*
 * Request sent on behalf of the current user for the topic given by factionId. Only the shared
 * ResultBase fields are expected in the reply.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class TopicBlockParam implements IParam {

    int userId;
    /**
     * Public, so a caller can retarget the same instance at another topic after it is built.
     */
    public int factionId;

    public TopicBlockParam(int factionId) {
        // Read at construction; throws NullPointerException if no user is signed in.
        this.userId = AppState.currentUser.getId();
        this.factionId = factionId;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fEhwODQ8nEQIdBxsP");
    }

    @Override
    public int code() {
        return 101028;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }
}
