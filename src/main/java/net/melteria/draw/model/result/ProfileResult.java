/*
 * Reads a profile response as a list of HHUser.UserPrivateItem entries under data, on top of the
 * shared ResultBase fields. Unknown keys are skipped.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.HHUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResult extends ResultBase {
    private ArrayList<HHUser.UserPrivateItem> data;

    public ArrayList<HHUser.UserPrivateItem> getData() {
        return data;
    }

    public void setData(ArrayList<HHUser.UserPrivateItem> data) {
        this.data = data;
    }
}
