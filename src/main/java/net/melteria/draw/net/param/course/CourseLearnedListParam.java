/*
 * Describes a paged request with the current user's id and a page number; it shares
 * CourseLearnedResult as its reply type with CourseCollectedListParam but has its own decrypted
 * URL and code 114002.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.course.result.CourseLearnedResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseLearnedListParam implements IParam {
    /**
     * Read at construction time, so an instance must be built only while AppState.currentUser is
     * set.
     */
    int userId = AppState.currentUser.getId();
    int pageNo;

    @Override
    public Class<? extends ResultBase> clazz() {
        return CourseLearnedResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4XFQQtCwUPFQUlBwcV");
    }

    @Override
    public int code() {
        return 114002;
    }

    public CourseLearnedListParam(int pageNo) {
        this.pageNo = pageNo;
    }
}
