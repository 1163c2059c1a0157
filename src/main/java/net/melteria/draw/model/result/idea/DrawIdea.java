/*
 * Models a drawing idea with its text, links, activity window, counters, author and a local
 * selection flag. Jackson fills it from JSON, ignoring unknown keys, and it moves between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the same 23
 * fields in the same order. copy builds a field-by-field duplicate, and getShowName derives a
 * display name by stripping a configured prefix from name.
 */
package net.melteria.draw.model.result.idea;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

import app.state.AppConstants;

/**
 * Jackson maps JSON keys to fields through the getter and setter pairs below, so renaming an
 * accessor changes the JSON key it binds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawIdea implements Parcelable {
    private String activeEndTime;
    private String activeStartTime;
    private String clickUrl;
    private String content;
    private String coverUrl;
    private String createTime;
    private int downloadCount;
    private String draftId;
    private String draftUrl;
    private String fullContent;
    private int id;
    /**
     * An int, not a boolean, because JSON supplies it as a number; it is read and written through
     * getIsActive and setIsActive.
     */
    private int isActive;
    private int memberCount;
    private String name;
    private int status;
    private int subscriberCount;
    private String summary;
    private int userId;
    private int workId;
    private int workCount;
    /**
     * A UI selection flag; unlike CollectWork's, it is written to the parcel and copied by copy.
     */
    private boolean selected;
    /**
     * Written to the parcel as a nested Parcelable and shared by reference in copy.
     */
    private BaseUser user;
    private String userUpdateTime;

    /**
     * An empty constructor is needed by Jackson and by copy, which fill the fields afterwards.
     */
    public DrawIdea() {
    }

    /**
     * Builds a new DrawIdea and copies each of the 23 fields through its setter, so changing a
     * scalar or string on the copy does not affect the original.
     */
    public DrawIdea copy() {
        // Any field added to the class must also be added here, or the copy keeps the field's
        // default value.
        DrawIdea idea = new DrawIdea();
        idea.setActiveEndTime(activeEndTime);
        idea.setActiveStartTime(activeStartTime);
        idea.setContent(content);
        idea.setDraftId(draftId);
        idea.setDraftUrl(draftUrl);
        idea.setCoverUrl(coverUrl);
        idea.setClickUrl(clickUrl);
        idea.setCreateTime(createTime);
        idea.setDownloadCount(downloadCount);
        idea.setFullContent(fullContent);
        idea.setId(id);
        idea.setIsActive(isActive);
        idea.setMemberCount(memberCount);
        idea.setName(name);
        idea.setSelected(selected);
        idea.setStatus(status);
        idea.setSummary(summary);
        idea.setSubscriberCount(subscriberCount);
        // Passes the same BaseUser reference, so the copy and the original share one user object,
        // and changes to that user show through both.
        idea.setUser(user);
        idea.setUserId(userId);
        idea.setUserUpdateTime(userUpdateTime);
        idea.setWorkCount(workCount);
        idea.setWorkId(workId);
        return idea;
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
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

    public int getId() {
        return id;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    // 去掉名称前缀后用于展示的名称
    public String getShowName() {
        // A null name short-circuits here and is returned as null, so callers of getShowName must
        // handle null.
        if (name != null) {
            // The prefix is stripped only when name starts with it; a name with the prefix
            // elsewhere, or not at all, is returned unchanged.
            if (name.startsWith(AppConstants.IDEA_NAME_PREFIX)) {
                // String.replace removes every occurrence of the prefix, not just the leading one.
                // A name of the prefix twice followed by "X" becomes "X".
                return name.replace(AppConstants.IDEA_NAME_PREFIX, "");
            }
            // Reached when name is non-null but lacks the prefix at its start.
            return name;
        }
        // Only reached when name is null, so this returns null.
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getSubscriberCount() {
        return subscriberCount;
    }

    public String getSummary() {
        return summary;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserUpdateTime() {
        return userUpdateTime;
    }

    public int getWorkCount() {
        return workCount;
    }

    public int getWorkId() {
        return workId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubscriberCount(int subscriberCount) {
        this.subscriberCount = subscriberCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserUpdateTime(String userUpdateTime) {
        this.userUpdateTime = userUpdateTime;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    /**
     * The Android Parcelable contract requires this static CREATOR; it rebuilds instances through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DrawIdea> CREATOR = new Parcelable.Creator<DrawIdea>() {
        @Override
        public DrawIdea createFromParcel(Parcel c) {
            return new DrawIdea(c);
        }

        @Override
        public DrawIdea[] newArray(int size) {
            return new DrawIdea[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. Inserting a field in only
        // one place misaligns every later read.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeString(fullContent);
        dest.writeString(createTime);
        dest.writeString(coverUrl);
        dest.writeString(draftUrl);
        dest.writeString(draftId);
        dest.writeString(clickUrl);
        dest.writeInt(status);
        dest.writeInt(downloadCount);
        dest.writeInt(userId);
        // The nested user is written with the caller's flags; the reader restores it with
        // BaseUser's class loader.
        dest.writeParcelable(user, flags);
        dest.writeInt(workId);
        dest.writeInt(isActive);
        dest.writeString(activeStartTime);
        dest.writeString(activeEndTime);
        dest.writeString(summary);
        dest.writeInt(workCount);
        dest.writeInt(memberCount);
        // Parcel in this code has no direct boolean write, so the flag is stored as a byte: 1 for
        // true, 0 for false.
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeString(userUpdateTime);
        dest.writeInt(subscriberCount);
    }

    /**
     * Reads the 23 fields in the order writeToParcel wrote them.
     */
    protected DrawIdea(Parcel p) {
        id = p.readInt();
        name = p.readString();
        content = p.readString();
        fullContent = p.readString();
        createTime = p.readString();
        coverUrl = p.readString();
        draftUrl = p.readString();
        draftId = p.readString();
        clickUrl = p.readString();
        status = p.readInt();
        downloadCount = p.readInt();
        userId = p.readInt();
        // BaseUser's class loader lets Parcel locate the nested type's CREATOR.
        user = p.readParcelable(BaseUser.class.getClassLoader());
        workId = p.readInt();
        isActive = p.readInt();
        activeStartTime = p.readString();
        activeEndTime = p.readString();
        summary = p.readString();
        workCount = p.readInt();
        memberCount = p.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written for selected.
        selected = p.readByte() != 0;
        userUpdateTime = p.readString();
        subscriberCount = p.readInt();
    }
}
