/*
 * Describes a request that sends the current user's id and one idea id, with ResultBase as the
 * reply type and code 106004.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaSubscribeParam implements IParam {

    /**
     * Taken when the object is constructed, so a null AppState.currentUser at that moment throws
     * NullPointerException.
     */
    int userId = AppState.currentUser.getId();
    int ideaId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBBxQSAxMTBwYE");
    }

    @Override
    public int code() {
        return 106004;
    }

    public IdeaSubscribeParam(int ideaId) {
        this.ideaId = ideaId;
    }
}
