/*
 * Jackson-bound response wrapper holding a count and a list of BaseUser entries on top of the
 * ResultBase fields; count is taken as sent, not derived from the list size.
 */
package net.melteria.draw.model.result.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserListResult extends ResultBase {
    private int count;
    private ArrayList<BaseUser> users;

    public int getCount() {
        return count;
    }

    public ArrayList<BaseUser> getUsers() {
        return users;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUsers(ArrayList<BaseUser> users) {
        this.users = users;
    }
}
