/*
 * Submits the 神抓人 result for the current user as a title, a tags string and an integer status. The
 * reply is read only as a ResultBase, and the code is 103007.
 */
package net.melteria.draw.net.param.comment;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 神抓人结果
 */
public class CatchPeopleResultParam implements IParam {


    /**
     * Bound to the user logged in when this object is created, not when it is sent.
     */
    int userId = AppState.currentUser.getId();
    String title;
    String tags;
    int status;

    public CatchPeopleResultParam(String title, String tags, int status) {
        this.title = title;
        this.tags = tags;
        this.status = status;
    }

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSxEFAwUHBwlfAAUDAg0SGCwGARA=");
    }

    @Override
    public int code() {
        return 103007;
    }
}
