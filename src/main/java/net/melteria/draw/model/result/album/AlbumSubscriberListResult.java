/*
 * Wraps a ResultBase response whose data field carries a list of BaseUser entries, read as the
 * users subscribed to an album, with unknown JSON keys ignored.
 */
package net.melteria.draw.model.result.album;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumSubscriberListResult extends ResultBase {

    /**
     * Stays null until Jackson or a caller sets it, so readers should handle a missing list.
     */
    private ArrayList<BaseUser> data;

    public ArrayList<BaseUser> getData() {
        return data;
    }

    public void setData(ArrayList<BaseUser> data) {
        this.data = data;
    }

    public AlbumSubscriberListResult() {
        super();
    }
}
