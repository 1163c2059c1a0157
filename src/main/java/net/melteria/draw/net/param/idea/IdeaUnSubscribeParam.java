/*
 * Carries the same values as IdeaSubscribeParam, the current user's id and an idea id, with
 * ResultBase as the reply type but its own decrypted URL and code 106005.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaUnSubscribeParam implements IParam {

    /**
     * Fixed at construction, not at send time.
     */
    int userId = AppState.currentUser.getId();
    int ideaId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBAQ8DBRISDRYIEgQ=");
    }

    @Override
    public int code() {
        return 106005;
    }

    public IdeaUnSubscribeParam(int ideaId) {
        this.ideaId = ideaId;
    }
}
