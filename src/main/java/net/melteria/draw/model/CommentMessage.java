package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

/**
 * Comment that may hold the comment it replies to, nesting to any depth as the JSON nests.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentMessage extends CommentBase {

    private BaseUser user;
    private int repliedId;
    private int commentType;
    /**
     * Filled only when the payload nests a replied comment; otherwise stays null while repliedId
     * can still be set.
     */
    private CommentMessage repliedComment;
    private int status;

    public CommentMessage() {
    }

    @Override
    public int getCommentType() {
        return commentType;
    }

    public CommentMessage getRepliedComment() {
        return repliedComment;
    }

    @Override
    public int getRepliedId() {
        return repliedId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public BaseUser getUser() {
        return user;
    }

    @Override
    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setRepliedComment(CommentMessage repliedComment) {
        this.repliedComment = repliedComment;
    }

    @Override
    public void setRepliedId(int repliedId) {
        this.repliedId = repliedId;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setUser(BaseUser user) {
        this.user = user;
    }
}
