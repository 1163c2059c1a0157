/*
 * Describes a request that sends the current user's id and one idea id, with ResultBase as the
 * reply type and code 106016.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaDelParam implements IParam {

    int userId = AppState.currentUser.getId();
    /**
     * Public, so the id can be read or replaced after construction and before the request is sent.
     */
    public int ideaId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBEAQc");
    }

    @Override
    public int code() {
        return 106016;
    }

    public IdeaDelParam(int ideaId) {
        this.ideaId = ideaId;
    }
}
