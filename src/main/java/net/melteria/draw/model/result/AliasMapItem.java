/*
 * Model for one entry of an alias list. Jackson fills it from JSON, and Android can pass it
 * between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * seven fields in one shared order, which differs from the declaration order, because a Parcel is
 * read back by position with no field names.
 */
package net.melteria.draw.model.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AliasMapItem implements Parcelable {
    private String alias;
    private int attentionId;
    private String createTime;
    private int fansId;
    private int followStatus;
    private int id;
    private int maskState;

    public String getAlias() {
        return this.alias;
    }

    public int getAttentionId() {
        return this.attentionId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getFansId() {
        return this.fansId;
    }

    public int getFollowStatus() {
        return this.followStatus;
    }

    public int getId() {
        return this.id;
    }

    public int getMaskState() {
        return this.maskState;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAttentionId(int attentionId) {
        this.attentionId = attentionId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFansId(int fansId) {
        this.fansId = fansId;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaskState(int maskState) {
        this.maskState = maskState;
    }

    /**
     * Returning 0 means the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, attentionId, fansId, alias, maskState, followStatus, createTime. A new
     * field must go in at the same position here and in the Parcel constructor, or every later
     * value is read into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.attentionId);
        dest.writeInt(this.fansId);
        dest.writeString(this.alias);
        dest.writeInt(this.maskState);
        dest.writeInt(this.followStatus);
        dest.writeString(this.createTime);
    }

    public AliasMapItem() {
    }

    /**
     * Mirrors writeToParcel step for step. alias and createTime go through writeString and
     * readString, so a null that was written comes back as null.
     */
    protected AliasMapItem(Parcel in) {
        this.id = in.readInt();
        this.attentionId = in.readInt();
        this.fansId = in.readInt();
        this.alias = in.readString();
        this.maskState = in.readInt();
        this.followStatus = in.readInt();
        this.createTime = in.readString();
    }

    /**
     * Static field that Android uses to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AliasMapItem> CREATOR = new Parcelable.Creator<AliasMapItem>() {
        public AliasMapItem createFromParcel(Parcel source) {
            return new AliasMapItem(source);
        }

        public AliasMapItem[] newArray(int size) {
            return new AliasMapItem[size];
        }
    };
}
