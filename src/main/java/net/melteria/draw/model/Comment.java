package net.melteria.draw.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment extends CommentBase {

    private boolean isHide;
    private boolean isPraised;
    private int likeCount;
    private List<CommentBase> children;

    public List<CommentBase> getChildren() {
        return children;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public boolean getIsPraised() {
        return isPraised;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setChildren(List<CommentBase> children) {
        this.children = children;
    }

    public void setIsHide(boolean hide) {
        isHide = hide;
    }

    public void setIsPraised(boolean praised) {
        isPraised = praised;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
