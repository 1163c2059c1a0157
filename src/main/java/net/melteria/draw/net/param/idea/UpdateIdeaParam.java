/*
 * Carries the fields of an idea update request as an IParam. A caller builds an empty instance,
 * fills the content, timing, draft and naming fields through the setters, and then hands it on.
 * The consumer reads the response type from clazz(), the endpoint path from url() and the numeric
 * request code from code(). Only userId is filled without a setter: it is taken from the current
 * user when the object is built.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

/**
 * 创作更新
 */
public class UpdateIdeaParam implements IParam {

    String activeEndTime;//活动结束时间
    String activeStartTime;//活动开始时间
    String content;//创作文案
    int ideaId;//创作id
    int isActive;//是否是活动
    /**
     * Runs as a field initializer at construction, so AppState.currentUser must be non-null by
     * then or construction throws NullPointerException. A later change of user is not reflected
     * unless setUserId is called.
     */
    int userId  = AppState.currentUser.getId();

    String coverUrl;
    String draftUrl;
    String draftId;
    String fullContent;
    String name;//创作名称
    String summary;//创作摘要
    @Override
    public Class<? extends ResultBase> clazz() {
        // Declares the base result type rather than a subclass, so this request names no payload
        // type beyond ResultBase.
        return ResultBase.class;
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDraftId() {
        return draftId;
    }

    public String getDraftUrl() {
        return draftUrl;
    }

    public String getFullContent() {
        return fullContent;
    }

    public int getIdeaId() {
        return ideaId;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public int getUserId() {
        return userId;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public void setDraftUrl(String draftUrl) {
        this.draftUrl = draftUrl;
    }

    public void setFullContent(String fullContent) {
        this.fullContent = fullContent;
    }

    public void setIdeaId(int ideaId) {
        this.ideaId = ideaId;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Replaces the id captured from AppState at construction.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String url() {
        // The path is kept encrypted and is decrypted by StringCipher on every call; the result is
        // not cached.
        return StringCipher.decrypt("EREHSwgUBAhBAREUEQQE");
    }

    @Override
    public int code() {
        // Fixed request code. The idea requests use the 1060xx range, for example 106010 here and
        // 106013 for UpgradeMemberParam.
        return 106010;
    }
}
