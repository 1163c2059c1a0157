package net.melteria.draw.model.result.work;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.crypto.StringCipher;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextWorkPic implements Parcelable {
    private int id ;
    private String imgPath ;
    private int width ;
    private int height ;
    private int workId ;
    private String thumbImagePath ;
    private int thumbWidth ;
    private int thumbHeight ;
    private String orgPath ;

    public TextWorkPic(){

    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getOrgPath () {
        return orgPath ;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public int getWidth() {
        return width;
    }

    public int getWorkId() {
        return workId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setOrgPath (String orgPath) {
        this.orgPath = orgPath ;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }
    @NonNull
    @Override
    public String toString() {
        return StringCipher.decrypt("") + imgPath + StringCipher.decrypt("") + width +StringCipher.decrypt("") + height + StringCipher.decrypt("") +thumbImagePath + StringCipher.decrypt("")+ thumbWidth + StringCipher.decrypt("")+ thumbHeight ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imgPath);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.workId);
        dest.writeString(this.thumbImagePath);
        dest.writeInt(this.thumbWidth);
        dest.writeInt(this.thumbHeight);
        dest.writeString(this.orgPath);
    }

    protected TextWorkPic(Parcel in) {
        this.id = in.readInt();
        this.imgPath = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.workId = in.readInt();
        this.thumbImagePath = in.readString();
        this.thumbWidth = in.readInt();
        this.thumbHeight = in.readInt();
        this.orgPath = in.readString();
    }

    public static final Parcelable.Creator<TextWorkPic> CREATOR = new Parcelable.Creator<TextWorkPic>() {
        @Override
        public TextWorkPic createFromParcel(Parcel source) {
            return new TextWorkPic(source);
        }

        @Override
        public TextWorkPic[] newArray(int size) {
            return new TextWorkPic[size];
        }
    };


}
