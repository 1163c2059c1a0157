/*
 * Describes a user for sharing: id, name, avatar, fan and attention counts, two flags that allow
 * showing those counts, and a list of work image strings. Jackson fills it, ignoring unknown keys,
 * and it moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the eight fields in one fixed order, and CREATOR depends on that order to
 * rebuild an instance.
 */
package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserShareModel implements Parcelable {

    private int userId;
    private String userName;
    private String avatar;
    private boolean allowShowFansCount;
    private boolean allowShowAttentionCount;
    private int fansCount;
    private int attentionCount;
    private ArrayList<String> workImages;

    public int getAttentionCount() {
        return attentionCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this model.
     */
    public ArrayList<String> getWorkImages() {
        return workImages;
    }

    public boolean isAllowShowAttentionCount() {
        return allowShowAttentionCount;
    }

    public boolean isAllowShowFansCount() {
        return allowShowFansCount;
    }

    public void setAllowShowAttentionCount(boolean allowShowAttentionCount) {
        this.allowShowAttentionCount = allowShowAttentionCount;
    }

    public void setAllowShowFansCount(boolean allowShowFansCount) {
        this.allowShowFansCount = allowShowFansCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWorkImages(ArrayList<String> workImages) {
        this.workImages = workImages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is userId, userName, avatar, the two flags, fansCount, attentionCount,
        // workImages. The Parcel constructor reads in exactly this order, and any mismatch shifts
        // every later value.
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatar);
        // Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.allowShowFansCount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowShowAttentionCount ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.attentionCount);
        // writeStringList records a null list as a null marker, and createStringArrayList then
        // returns null. A null workImages therefore survives the round trip as null, not as an
        // empty list.
        dest.writeStringList(this.workImages);
    }

    public UserShareModel() {
    }

    protected UserShareModel(Parcel in) {
        this.userId = in.readInt();
        this.userName = in.readString();
        this.avatar = in.readString();
        this.allowShowFansCount = in.readByte() != 0;
        this.allowShowAttentionCount = in.readByte() != 0;
        this.fansCount = in.readInt();
        this.attentionCount = in.readInt();
        // createStringArrayList builds a new ArrayList, so the rebuilt model never shares its list
        // with the sender's.
        this.workImages = in.createStringArrayList();
    }

    public static final Parcelable.Creator<UserShareModel> CREATOR = new Parcelable.Creator<UserShareModel>() {
        @Override
        public UserShareModel createFromParcel(Parcel source) {
            return new UserShareModel(source);
        }

        @Override
        public UserShareModel[] newArray(int size) {
            return new UserShareModel[size];
        }
    };
}
