/*
 * Describes a request for one course that sends the current user's id and the course id, plus a
 * public flag the caller sets; the reply type is CourseDetailResult and the fixed code is 114008.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.course.result.CourseDetailResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseDetailParam implements IParam {

    /**
     * This is the only public field here, so code outside the package can read or change it after
     * construction; the false initializer is always replaced by the constructor argument.
     */
    public boolean buyVipSuccess = false;
    int userId = AppState.currentUser.getId();
    int courseId;

    @Override
    public Class<? extends ResultBase> clazz() {
        return CourseDetailResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4UFQQABwg=");
    }

    @Override
    public int code() {
        return 114008;
    }

    /**
     * Both values are required; there is no constructor without the flag.
     */
    public CourseDetailParam(int courseId, boolean buyVipSuccess) {
        this.courseId = courseId;
        this.buyVipSuccess = buyVipSuccess;
    }
}
