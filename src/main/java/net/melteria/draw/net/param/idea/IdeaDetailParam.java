/*
 * Describes a request for one idea that sends the current user's id, the idea id and a
 * checkPublish value, with DrawIdeaDetailResult as the reply type and code 106007.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.idea.DrawIdeaDetailResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class IdeaDetailParam implements IParam {

    int userId = AppState.currentUser.getId();
    int ideaId;
    /**
     * An int passed through unchanged; this class gives no meaning or range to its values.
     */
    int checkPublish;

    @Override
    public Class<? extends ResultBase> clazz() {
        return DrawIdeaDetailResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBEAQEERkN");
    }

    @Override
    public int code() {
        return 106007;
    }

    public IdeaDetailParam(int ideaId, int checkPublish) {
        this.ideaId = ideaId;
        this.checkPublish = checkPublish;
    }
}
