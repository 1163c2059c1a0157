/*
 * Describes a request that sends only the current user's id, with ResultBase as the reply type and
 * code 106011; with no constructor declared, the default one just reads the user id.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * Building an instance needs AppState.currentUser to be non-null, because the field initializer
 * calls getId() on it.
 */
public class CheckAllowCommitParam implements IParam {

    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBFQ0cHwciAQkMGRU=");
    }

    @Override
    public int code() {
        return 106011;
    }
}
