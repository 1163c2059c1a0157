/*
 * Holds the rights and thresholds tied to one user level, bound by Jackson from JSON. The boolean
 * fields act as per-level permission flags and default to false when their key is absent. The int
 * fields level, minExp and recommendLimit default to 0. Unknown keys are ignored, and no field is
 * checked or derived here.
 */
package net.melteria.draw.net.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LevelInfoBean {
    private boolean applyFactionAdmin; // 申请圈主权利
    private boolean commentLevelLimit; // 评论权利
    /**
     * createTim, score and sendTimAndComment are plain flags copied from JSON like the others,
     * with nothing in this class giving them further meaning.
     */
    private boolean createTim;
    private boolean dealFaction; // 处理圈
    private boolean factionLevelLimit; // 入圈权利
    private int level;
    /**
     * minExp is stored as received, and nothing here compares it against a user's experience.
     */
    private int minExp;
    /**
     * recommendLimit is also stored as received, and no count is checked against it in this class.
     */
    private int recommendLimit;
    private boolean score;
    private boolean sendTimAndComment;


    public int getLevel() {
        return level;
    }

    public int getMinExp() {
        return minExp;
    }

    public int getRecommendLimit() {
        return recommendLimit;
    }

    public boolean isApplyFactionAdmin() {
        return applyFactionAdmin;
    }

    public boolean isCommentLevelLimit() {
        return commentLevelLimit;
    }

    public boolean isCreateTim() {
        return createTim;
    }

    public boolean isDealFaction() {
        return dealFaction;
    }

    public boolean isFactionLevelLimit() {
        return factionLevelLimit;
    }

    public boolean isScore() {
        return score;
    }

    public boolean isSendTimAndComment() {
        return sendTimAndComment;
    }

    public void setApplyFactionAdmin(boolean applyFactionAdmin) {
        this.applyFactionAdmin = applyFactionAdmin;
    }

    public void setCommentLevelLimit(boolean commentLevelLimit) {
        this.commentLevelLimit = commentLevelLimit;
    }

    public void setCreateTim(boolean createTim) {
        this.createTim = createTim;
    }

    public void setDealFaction(boolean dealFaction) {
        this.dealFaction = dealFaction;
    }

    public void setFactionLevelLimit(boolean factionLevelLimit) {
        this.factionLevelLimit = factionLevelLimit;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMinExp(int minExp) {
        this.minExp = minExp;
    }

    public void setRecommendLimit(int recommendLimit) {
        this.recommendLimit = recommendLimit;
    }

    public void setScore(boolean score) {
        this.score = score;
    }

    public void setSendTimAndComment(boolean sendTimAndComment) {
        this.sendTimAndComment = sendTimAndComment;
    }
}
