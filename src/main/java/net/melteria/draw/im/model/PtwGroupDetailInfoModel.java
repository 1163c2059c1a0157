package net.melteria.draw.im.model;

import java.io.Serializable;

public class PtwGroupDetailInfoModel implements Serializable {
    private int memberCount;
    private String notice;
    private String name;
    private String avatar;
    private boolean muted;
    private String owner;
    private long updateTime;
    private long createTime;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getNotice() {
        return notice;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
