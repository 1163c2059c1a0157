/*
 * Describes a request that sends no values at all, with IdeaTypeBean as the reply type and code
 * 106001.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.bean.IdeaTypeBean;
import net.melteria.draw.net.param.IParam;

import app.crypto.StringCipher;

/**
 * Having no user id field, it does not read AppState and can be built before any user is set.
 */
public class IdeaTypeParam implements IParam {
    @Override
    public Class<? extends ResultBase> clazz() {
        return IdeaTypeBean.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBABgAFTwIHRA=");
    }

    @Override
    public int code() {
        return 106001;
    }
}
