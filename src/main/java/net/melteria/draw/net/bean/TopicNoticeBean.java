package net.melteria.draw.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicNoticeBean implements Parcelable{

    public static final Creator<TopicNoticeBean> CREATOR = new Creator<TopicNoticeBean>() {
        @Override
        public TopicNoticeBean createFromParcel(Parcel in) {
            return new TopicNoticeBean(in);
        }

        @Override
        public TopicNoticeBean[] newArray(int size) {
            return new TopicNoticeBean[size];
        }
    };
    private int id;
    private int factionId;
    private int userId;
    private int isTop;
    private String editTime;
    private String content;
    private String title;
    private String clickUrl;
    private BaseUser user;
    private int status;

    protected TopicNoticeBean(Parcel in) {
        id = in.readInt();
        factionId = in.readInt();
        userId = in.readInt();
        isTop = in.readInt();
        editTime = in.readString();
        content = in.readString();
        title = in.readString();
        clickUrl = in.readString();
        user = in.readParcelable(BaseUser.class.getClassLoader());
        status = in.readInt();
    }

    public TopicNoticeBean() {
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getContent() {
        return content;
    }

    public String getEditTime() {
        return editTime;
    }

    public int getFactionId() {
        return factionId;
    }

    public int getId() {
        return id;
    }

    public int getIsTop() {
        return isTop;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setFactionId(int factionId) {
        this.factionId = factionId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(factionId);
        dest.writeInt(userId);
        dest.writeInt(isTop);
        dest.writeString(editTime);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(clickUrl);
        dest.writeParcelable(user, flags);
        dest.writeInt(status);
    }
}
