/*
 * Describes a request that creates an entry from ten editable values plus the current user's id,
 * with ResultBase as the reply type and code 106003. Unlike the other params here it has no
 * constructor arguments, so a caller builds it empty and fills it through the setters before
 * sending. Until a setter is called each String field is null and isActive is 0. The user id is
 * taken at construction and has neither getter nor setter, so it cannot be changed afterwards.
 */
package net.melteria.draw.net.param.idea;

import net.melteria.draw.model.result.ResultBase;
import net.melteria.draw.net.param.IParam;

import app.state.AppState;

import app.crypto.StringCipher;

public class CreateIdeaParam implements IParam {

    /**
     * The start and end times are kept as Strings, and no check ties one to the other or validates
     * their format.
     */
    String activeEndTime;
    String activeStartTime;
    String content;
    String coverUrl;
    String draftId;
    String draftUrl;
    String fullContent;
    /**
     * An int rather than a boolean; with no setter call it stays 0.
     */
    int isActive;
    String name;
    String summary;
    /**
     * Fixed at construction, so the instance should be created while the intended user is current.
     */
    int userId = AppState.currentUser.getId();

    @Override
    public Class<? extends ResultBase> clazz() {
        return ResultBase.class;
    }

    @Override
    public String url() {
        return StringCipher.decrypt("EREHSwgUBAhBHQ8DFQIV");
    }

    @Override
    public int code() {
        return 106003;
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

    public String getContent() {
        return content;
    }

    public String getFullContent() {
        return fullContent;
    }

    public String getName() {
        return name;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public int getIsActive() {
        return isActive;
    }

    public String getSummary() {
        return summary;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setFullContent(String fullContent) {
        this.fullContent = fullContent;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
