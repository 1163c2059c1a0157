/*
 * Describes a paged request carrying the current user's id and a page number; url() decrypts its
 * address on every call, clazz() names CourseLearnedResult as the reply type, and code() returns
 * 114003.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.course.result.CourseLearnedResult;
import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseCollectedListParam implements IParam {
    /**
     * The id is copied into this int once at construction, so a later change of
     * AppState.currentUser does not reach an object already built.
     */
    int userId = AppState.currentUser.getId();
    int pageNo;

    @Override
    public Class<? extends ResultBase> clazz() {
        return CourseLearnedResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwIfFBsdEU4XFQQiAQgNFQIdBxsPPBkDFQ==");
    }

    @Override
    public int code() {
        return 114003;
    }

    public CourseCollectedListParam(int pageNo) {
        this.pageNo = pageNo;
    }
}
