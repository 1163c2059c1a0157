/*
 * Carries the same two values as CourseCollectParam, the current user's id and a course id, with
 * ResultBase as the reply type, but uses its own decrypted URL and code 114006.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseUnCollectParam implements IParam {

    /**
     * Fixed when the object is built, not when the request is sent.
     */
    int userId = AppState.currentUser.getId();
    int courseId;

    public CourseUnCollectParam(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4FHhMOAggEExU=");
    }

    @Override
    public int code() {
        return 114006;
    }
}
