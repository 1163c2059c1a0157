/*
 * Describes one request that carries the current user's id and a course id, and reports ResultBase
 * as the type to read the reply into, a URL that StringCipher.decrypt produces on each url() call,
 * and the fixed code 114005.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseCollectParam implements IParam {

    /**
     * The initializer runs when the object is built, before the constructor body, so a null
     * AppState.currentUser throws NullPointerException here.
     */
    int userId = AppState.currentUser.getId();
    int courseId;

    public CourseCollectParam(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4THxwNCwcV");
    }

    @Override
    public int code() {
        return 114005;
    }
}
