/*
 * Reads the rooms returned by a room query. Each QueryRoomItem has the same scalar fields as the
 * history item, but no embedded user. The data list is null until set. Jackson fills each item by
 * accessor name and skips unknown keys at both levels.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryRoomResult extends ResultBase {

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
         * The fields are package-private. Absent keys leave ints at 0 and strings at null, so a
         * missing id reads as 0.
         */
        int id;
        int userId;
        /**
         * Both time strings are kept exactly as received and never parsed here.
         */
        String createTime;
        String name;
        String avatar;
        String nick;
        /**
         * width and height come through without validation, so a 0 may mean either an absent key
         * or a zero sent by the server.
         */
        int width;
        int height;
        /**
         * allowWatch and vipOnly are ints, and callers compare the raw numbers.
         */
        int allowWatch;
        int paintVersion;
        /**
         * paintVersion and lastSecond are passed through unchanged; no conversion happens in this
         * class.
         */
        int lastSecond;
        /**
         * groupId is the one id typed as a String, so callers must not parse it as a number on the
         * assumption that it matches the int ids.
         */
        String groupId;
        /**
         * currOwnerId is stored separately from userId, and nothing here ties the two together.
         */
        int currOwnerId;
        int canvasType;
        /**
         * userLimit and joinedUserCount are independent; this class does not cap the count at the
         * limit.
         */
        int userLimit;
        int joinedUserCount;
        String expireTime;
        /**
         * type and status are numeric codes stored as sent.
         */
        int type;
        int status;
        int vipOnly;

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
