/*
 * Wraps a list of BaseUser under data. It has no ignoreUnknown annotation, so unknown keys fail
 * unless the mapper ignores them.
 */
package net.melteria.draw.model.result;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.BaseUser;

public class SimpleUserResult extends ResultBase {
    ArrayList<BaseUser> data;

    public ArrayList<BaseUser> getData() {
        return data;
    }

    public void setData(ArrayList<BaseUser> data) {
        this.data = data;
    }
}
