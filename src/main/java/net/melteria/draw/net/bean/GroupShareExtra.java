/*
 * Builds the payload a group-share message carries. Only the nested Builder sets the fields, and
 * the class itself offers getters alone.
 */
package net.melteria.draw.net.bean;

/**
 * What a group-share chat message carries (sent as JSON): the group's id, name and type.
 */
public class GroupShareExtra {

    private String groupId;
    private String groupName;
    private String groupType;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public static class Builder {
        private final GroupShareExtra extra = new GroupShareExtra();

        public Builder groupId(String groupId) {
            extra.groupId = groupId;
            return this;
        }

        public Builder groupName(String groupName) {
            extra.groupName = groupName;
            return this;
        }

        public Builder groupType(String groupType) {
            extra.groupType = groupType;
            return this;
        }

        /**
         * Returns the very object the builder has been filling, not a copy, so a builder call made
         * after build changes the built extra too.
         */
        public GroupShareExtra build() {
            return extra;
        }
    }
}
