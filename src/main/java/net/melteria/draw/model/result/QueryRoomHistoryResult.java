/*
 * Reads the rooms returned by a room-history query. Each item carries ids, a name, nick and
 * avatar, canvas size, limits, numeric codes, two time strings, and an embedded BaseUser. Jackson
 * fills items through their setters by property name and skips unknown keys. The fields are
 * package-private, so code in this package can also read them directly. The item has the same
 * fields as QueryRoomResult's item plus user, but the two nested classes are separate types and
 * cannot be used in place of each other.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryRoomHistoryResult extends ResultBase {
    private ArrayList<QueryRoomItem> data;

    public ArrayList<QueryRoomItem> getData() {
        return data;
    }

    public void setData(ArrayList<QueryRoomItem> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QueryRoomItem{
        /**
         * Any int key missing from the JSON leaves its field at 0, and any missing string leaves
         * it null, so a 0 here cannot be told apart from an absent value.
         */
        int id;
        int userId;
        /**
         * createTime and expireTime are stored as the strings the server sends; nothing in this
         * class parses or compares them.
         */
        String createTime;
        String name;
        String avatar;
        String nick;
        /**
         * width and height are stored as received, with no range or sign check.
         */
        int width;
        int height;
        /**
         * allowWatch and vipOnly are held as ints, not booleans, so callers test the raw number.
         */
        int allowWatch;
        int paintVersion;
        int lastSecond;
        /**
         * groupId is a String while the other ids are ints, so it is compared as text.
         */
        String groupId;
        int currOwnerId;
        int canvasType;
        int userLimit;
        /**
         * joinedUserCount and userLimit are independent values; nothing here keeps the count
         * within the limit.
         */
        int joinedUserCount;
        String expireTime;
        /**
         * type and status are raw codes passed through unchanged.
         */
        int type;
        int status;
        int vipOnly;
        /**
         * The embedded user is null when the response omits it, so callers check it before reading
         * its fields.
         */
        BaseUser user;

        public int getAllowWatch() {
            return allowWatch;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCanvasType() {
            return canvasType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCurrOwnerId() {
            return currOwnerId;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public int getJoinedUserCount() {
            return joinedUserCount;
        }

        public int getLastSecond() {
            return lastSecond;
        }

        public String getName() {
            return name;
        }

        public String getNick() {
            return nick;
        }

        public int getPaintVersion() {
            return paintVersion;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public BaseUser getUser() {
            return user;
        }

        public int getUserId() {
            return userId;
        }

        public int getUserLimit() {
            return userLimit;
        }

        public int getVipOnly() {
            return vipOnly;
        }

        public int getWidth() {
            return width;
        }

        public void setAllowWatch(int allowWatch) {
            this.allowWatch = allowWatch;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCanvasType(int canvasType) {
            this.canvasType = canvasType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCurrOwnerId(int currOwnerId) {
            this.currOwnerId = currOwnerId;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setJoinedUserCount(int joinedUserCount) {
            this.joinedUserCount = joinedUserCount;
        }

        public void setLastSecond(int lastSecond) {
            this.lastSecond = lastSecond;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPaintVersion(int paintVersion) {
            this.paintVersion = paintVersion;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUser(BaseUser user) {
            this.user = user;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserLimit(int userLimit) {
            this.userLimit = userLimit;
        }

        public void setVipOnly(int vipOnly) {
            this.vipOnly = vipOnly;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
