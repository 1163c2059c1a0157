package net.melteria.draw.im.ui;

/**
 * Who the open chat is with: the other user or the group, with the current user's role there.
 */
public class ChatTarget {

    private final String faceUrl;
    private String name;
    private String remark;
    private final String avatarUrl;
    private final String owner;
    private boolean allMuted;
    private final int role;

    public ChatTarget(String faceUrl, String name, String remark, String avatarUrl, String owner, boolean allMuted, int role) {
        this.faceUrl = faceUrl;
        this.name = name;
        this.remark = remark;
        this.avatarUrl = avatarUrl;
        this.owner = owner;
        this.allMuted = allMuted;
        this.role = role;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public int getRole() {
        return role;
    }
}
