/*
 * Holds the group system messages for one user: a list of time-sortable items, a list of users
 * asking to join, and an unread counter with a changed flag. Two setters write the unread counter.
 * setUnreadCount only stores the value. setUnreadCountCust also marks the model changed and
 * broadcasts an event on the default EventBus when the value actually differs. The changed flag is
 * never cleared here, so a caller that reads isChanged is responsible for resetting it through
 * setChanged.
 */
package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.events.GroupSysUnreadChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 群系统消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupSysMessage {
    /**
     * A single system notice. It extends GroupMsgBase, so sorting a list of these orders them
     * newest first by time.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GroupSysMessageItem extends GroupMsgBase {
        private int type;
        private String optUserId;
        private String groupId;
        private String groupName;
        private String groupFaceUrl;

        public String getGroupFaceUrl() {
            return groupFaceUrl;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getOptUserId() {
            return optUserId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setOptUserId(String optUserId) {
            this.optUserId = optUserId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupFaceUrl(String groupFaceUrl) {
            this.groupFaceUrl = groupFaceUrl;
        }
    }

    /**
     * Filled by Jackson or by either of the two setters. Only setUnreadCountCust has side effects.
     */
    private int unreadCount;
    private ArrayList<GroupSysMessageItem> items;
    /**
     * Set to true only by setUnreadCountCust or by setChanged, and set back to false only by
     * setChanged.
     */
    private boolean changed;

    //请求加入群聊的用户
    private ArrayList<String> applyJoinUsers;

    public ArrayList<String> getApplyJoinUsers() {
        return applyJoinUsers;
    }

    public ArrayList<GroupSysMessageItem> getItems() {
        return items;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setApplyJoinUsers(ArrayList<String> applyJoinUsers) {
        this.applyJoinUsers = applyJoinUsers;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setItems(ArrayList<GroupSysMessageItem> items) {
        this.items = items;
    }

    /**
     * A plain setter. It neither sets changed nor posts an event, so a UI that waits for the
     * unread event does not update after this call.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    //未读数变化时标记已改变并发送通知
    public void setUnreadCountCust(int unreadCount) {
        // Writing the same count again does nothing. For example, a stored count of 3 followed by
        // a new 3 posts no event, while a new 4 sets changed and posts.
        if(this.unreadCount != unreadCount) {
            this.unreadCount = unreadCount;
            changed = true;
            // The event is posted after both the count and the flag are updated, so a subscriber
            // that runs synchronously already sees the new values.
            EventBus.getDefault().post(new GroupSysUnreadChangedEvent());
        }
    }
}
