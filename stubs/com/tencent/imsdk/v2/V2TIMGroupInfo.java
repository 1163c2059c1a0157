// Stand-in for the chat SDK (not served by Maven Central): written from its callers in this app.
// Works on this machine only: see LocalImServer.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    public static final int V2TIM_GROUP_ADD_FORBID = 0;
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;

    String groupID;
    String groupType;
    String groupName;
    String introduction;
    String notification;
    String faceUrl;
    String owner;
    int groupAddOpt = V2TIM_GROUP_ADD_AUTH;
    int memberCount;
    int memberMaxCount = 200;
    boolean allMuted;
    long createTime;
    int role;
    int recvOpt;
    // which of the fields a setGroupInfo call changes
    int changed;

    public V2TIMGroupInfo() {
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
        changed |= 1;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
        changed |= 2;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
        changed |= 4;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        changed |= 8;
    }

    public String getOwner() {
        return owner;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
        changed |= 16;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
        changed |= 32;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMemberMaxCount() {
        return memberMaxCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The current user's role in the group. */
    public int getRole() {
        return role;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
