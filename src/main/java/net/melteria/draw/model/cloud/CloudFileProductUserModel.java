package net.melteria.draw.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudFileProductUserModel implements Parcelable {

    private int id;
    private String nick;

    protected CloudFileProductUserModel() {
    }

    public int getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.nick);
    }

    protected CloudFileProductUserModel(Parcel in) {
        this.id = in.readInt();
        this.nick = in.readString();
    }

    public static final Creator<CloudFileProductUserModel> CREATOR = new Creator<CloudFileProductUserModel>() {
        @Override
        public CloudFileProductUserModel createFromParcel(Parcel source) {
            return new CloudFileProductUserModel(source);
        }

        @Override
        public CloudFileProductUserModel[] newArray(int size) {
            return new CloudFileProductUserModel[size];
        }
    };
}
