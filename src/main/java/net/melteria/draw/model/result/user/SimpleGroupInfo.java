package net.melteria.draw.model.result.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A chat group in a user's list: its IM group id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleGroupInfo extends BaseUser {

    /**
     * The IM group id, kept as a string; the other user fields are inherited from BaseUser.
     */
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
