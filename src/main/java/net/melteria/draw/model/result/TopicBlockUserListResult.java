/*
 * Holds one page of a topic's blocked-user list: data has one DataBean per row, and hasMore says
 * whether another page exists. Each DataBean holds numeric ids, counters and switches, a
 * create-time string, a nested BaseUser and a nickname. All of these are bound by Jackson through
 * plain get/set pairs, so renaming an accessor changes the JSON key it reads.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicBlockUserListResult extends ResultBase {

    private ArrayList<DataBean> data;
    /**
     * Defaults to false when the key is absent, which reads as no further page.
     */
    private boolean hasMore;

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * The is prefix makes Jackson bind this boolean to the key hasMore, not isHasMore.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Repeats the ignore annotation because it does not carry over from the outer class to nested
     * types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataBean {

        /**
         * The int fields below stay 0 when their key is missing, so a real 0 cannot be told apart
         * from an absent value.
         */
        private String createTime;
        private int factionId;
        private int id;
        private int level;
        private int memberId;
        private int status;
        private int topSeq;
        private int unreadCount;
        private int unreadSwitch;
        /**
         * Deserialized as a nested BaseUser object; stays null when the row has none.
         */
        private BaseUser user;
        private String userNick;

        public String getCreateTime() {
            return createTime;
        }

        public int getFactionId() {
            return factionId;
        }

        public int getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public int getMemberId() {
            return memberId;
        }

        public int getStatus() {
            return status;
        }

        public int getTopSeq() {
            return topSeq;
        }

        public int getUnreadCount() {
            return unreadCount;
        }

        public int getUnreadSwitch() {
            return unreadSwitch;
        }

        public BaseUser getUser() {
            return user;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFactionId(int factionId) {
            this.factionId = factionId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTopSeq(int topSeq) {
            this.topSeq = topSeq;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public void setUnreadSwitch(int unreadSwitch) {
            this.unreadSwitch = unreadSwitch;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }
    }
}
