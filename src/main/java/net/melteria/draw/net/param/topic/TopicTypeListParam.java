/*
 * Takes no input beyond the current user's id, read at construction; the result type is
 * TopicTypeListResult, with code 101023.
 */
package net.melteria.draw.net.param.topic;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.TopicTypeListResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * With no declared constructor, the implicit no-arg one still runs the userId initializer, so
 * AppState.currentUser must be set before construction.
 */
public class TopicTypeListParam implements IParam {
    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return TopicTypeListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwcRAh0HGw9fFxUVLQUVFRI=");
    }

    @Override
    public int code() {
        return 101023;
    }
}
