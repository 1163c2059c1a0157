/*
 * Describes a paged request with the current user's id and a page number, whose reply type is
 * CourseMainResult and whose fixed code is 114001.
 */
package net.melteria.draw.net.param.course;

import net.melteria.draw.model.course.result.CourseMainResult;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CourseMainParam implements IParam {
    int userId = AppState.currentUser.getId();
    int pageNo;

    /**
     * The narrower declared return type lets a caller holding a CourseMainParam get Class<?
     * extends CourseMainResult> without a cast.
     */
    @Override
    public Class<? extends CourseMainResult> clazz() {
        return CourseMainResult.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("UEFOBREZTgoBARMDFV8IAAAECA==");
    }

    @Override
    public int code() {
        return 114001;
    }

    public CourseMainParam(int pageNo) {
        this.pageNo = pageNo;
    }
}
