/*
 * Describes a request that sends the current user's id, an idea id and a work id, with ResultBase
 * as the reply type and code 106012.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class RemoveWorkParam implements IParam {

    /**
     * All three fields are public, so any caller can overwrite even the captured user id before
     * the request is sent.
     */
    public int userId = AppState.currentUser.getId();
    public int ideaId;
    public int workId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBBgQdHwYEOQsTGw==");
    }

    @Override
    public int code() {
        return 106012;
    }

    /**
     * The idea id comes before the work id, and both are int, so the compiler cannot catch them
     * swapped.
     */
    public RemoveWorkParam(int ideaId, int workId) {
        this.ideaId = ideaId;
        this.workId = workId;
    }
}
