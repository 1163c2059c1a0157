package net.melteria.draw.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareDrawProgressInfoData implements Parcelable {
    private String picPath;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.picPath);
    }

    public ShareDrawProgressInfoData() {
    }

    public ShareDrawProgressInfoData(String picPath) {
        this.picPath = picPath;
    }

    protected ShareDrawProgressInfoData(Parcel in) {
        this.picPath = in.readString();
    }

    public static final Parcelable.Creator<ShareDrawProgressInfoData> CREATOR = new Parcelable.Creator<ShareDrawProgressInfoData>() {
        @Override
        public ShareDrawProgressInfoData createFromParcel(Parcel source) {
            return new ShareDrawProgressInfoData(source);
        }

        @Override
        public ShareDrawProgressInfoData[] newArray(int size) {
            return new ShareDrawProgressInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
