package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentBase {

    private long id;
    private int userId;
    private String createTime;
    private String content;
    private CommentImageInfo imageInfo;
    private BaseUser user;
    private int commentType;
    private int repliedUserId;
    private BaseUser repliedUser;
    private int targetType;
    private int targetValue;
    private int praiseCount;
    private int repliedId;
    private int repliedCount;
    private int status;
    private long mainFloorId;
    private int topSeq;

    public int getCommentType() {
        return commentType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public CommentImageInfo getImageInfo() {
        return imageInfo;
    }

    public long getMainFloorId() {
        return mainFloorId;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public int getRepliedCount() {
        return repliedCount;
    }

    public int getRepliedId() {
        return repliedId;
    }

    public BaseUser getRepliedUser() {
        return repliedUser;
    }

    public int getRepliedUserId() {
        return repliedUserId;
    }

    public int getStatus() {
        return status;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getTargetValue() {
        return targetValue;
    }

    public int getTopSeq() {
        return topSeq;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageInfo(CommentImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setMainFloorId(long mainFloorId) {
        this.mainFloorId = mainFloorId;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setRepliedCount(int repliedCount) {
        this.repliedCount = repliedCount;
    }

    public void setRepliedId(int repliedId) {
        this.repliedId = repliedId;
    }

    public void setRepliedUser(BaseUser repliedUser) {
        this.repliedUser = repliedUser;
    }

    public void setRepliedUserId(int repliedUserId) {
        this.repliedUserId = repliedUserId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public void setTopSeq(int topSeq) {
        this.topSeq = topSeq;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
