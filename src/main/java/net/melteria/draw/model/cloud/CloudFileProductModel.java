package net.melteria.draw.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileProductModel implements Parcelable {

    private int id;
    private String title;
    private int userId;
    private CloudFileProductUserModel user;
    private boolean copyrighted;

    public CloudFileProductModel() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CloudFileProductUserModel getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isCopyrighted() {
        return copyrighted;
    }

    public void setCopyrighted(boolean copyrighted) {
        this.copyrighted = copyrighted;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(CloudFileProductUserModel user) {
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
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.userId);
        dest.writeParcelable(this.user, flags);
        dest.writeByte(this.copyrighted ? (byte) 1 : (byte) 0);
    }

    protected CloudFileProductModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.userId = in.readInt();
        this.user = in.readParcelable(CloudFileProductUserModel.class.getClassLoader());
        this.copyrighted = in.readByte() != 0;
    }

    public static final Creator<CloudFileProductModel> CREATOR = new Creator<CloudFileProductModel>() {
        @Override
        public CloudFileProductModel createFromParcel(Parcel source) {
            return new CloudFileProductModel(source);
        }

        @Override
        public CloudFileProductModel[] newArray(int size) {
            return new CloudFileProductModel[size];
        }
    };
}
