/*
 * Describes a paged request for work items tied to one course, sending the current user's id, the
 * course id and a page number, with CourseWorkListResult as the reply type and code 114009.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.course.result.CourseWorkListResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseDetailWorkListParam implements IParam {

    int userId = AppState.currentUser.getId();
    int courseId;
    int pageNo;

    @Override
    public Class<? extends ResultBase> clazz() {
        return CourseWorkListResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4XFQQ1DxcKPAgaGg==");
    }

    @Override
    public int code() {
        return 114009;
    }

    /**
     * The argument order is courseId first and then pageNo; both are int, so swapped values
     * compile without error.
     */
    public CourseDetailWorkListParam(int courseId, int pageNo) {
        this.courseId = courseId;
        this.pageNo = pageNo;
    }
}
