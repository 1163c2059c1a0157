package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import net.melteria.draw.model.result.user.HHUser;

/**
 * Answer of a profile change: the user as changed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangeProfileResult extends ResultBase {

    private HHUser data;

    /**
     * A typed override, so callers get the changed user without a cast.
     */
    @Override
    public HHUser getData() {
        return data;
    }

    public void setData(HHUser data) {
        this.data = data;
    }
}
