/*
 * Describes one group as bound from JSON: identifiers, name, introduction, face image URL, creator
 * user, member count and limit, status, and a blocked flag. The joined flag is kept out of JSON
 * and is set only in code. getMemberLimit rewrites one stored limit value when it is read, while
 * setMemberLimit stores whatever it is given.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupDetailBean {

    private String createTime;
    private String faceUrl;
    /**
     * groupId and id are two separate string identifiers, each bound from its own JSON key.
     */
    private String groupId;
    private String id;
    private String introduction;
    private int memberCount;
    private int memberLimit;
    private String name;
    private int status;
    private BaseUser user;
    private String userId;
    /**
     * Jackson neither reads nor writes this field, so after deserialization it stays false until
     * setJoined is called.
     */
    @JsonIgnore
    private boolean joined;
    private boolean hasBeenBlocked;

    public String getCreateTime() {
        return createTime;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getMemberCount() {
        return memberCount;
    }

    /**
     * Only the exact value 500 is reported differently: a stored 500 returns 200, while 300 or
     * 1000 come back unchanged. The field itself keeps 500.
     */
    public int getMemberLimit() {
        // 上限为500时按200显示
        return memberLimit == 500 ? 200 : memberLimit;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public BaseUser getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * With Jackson's default naming, this is-prefixed getter maps to the JSON property
     * hasBeenBlocked.
     */
    public boolean isHasBeenBlocked() {
        return hasBeenBlocked;
    }

    public void setHasBeenBlocked(boolean hasBeenBlocked) {
        this.hasBeenBlocked = hasBeenBlocked;
    }
}
