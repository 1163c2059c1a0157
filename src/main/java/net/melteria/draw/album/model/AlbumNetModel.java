/*
 * Carries one image record: its size, image path, type, image id and owning work id. Jackson fills
 * it from JSON, and it travels between components as a Parcelable.
 */
package net.melteria.draw.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumNetModel implements Parcelable {

    int width;
    int height;
    String imgPath;
    int type;
    int imgId;
    int workId;

    /**
     * Jackson needs this no-argument constructor to create the object before setting its fields.
     */
    public AlbumNetModel() {
    }

    public int getHeight() {
        return height;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getType() {
        return type;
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

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    @Override
    public int describeContents() {

        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back; changing one
     * order without the other mixes up the values.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeString(this.imgPath);
        parcel.writeInt(this.type);
        parcel.writeInt(this.imgId);
        parcel.writeInt(this.workId);
    }


    protected AlbumNetModel(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.imgPath = in.readString();
        this.type = in.readInt();
        this.imgId = in.readInt();
        this.workId = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR when rebuilding the object from a Parcel.
     */
    public static final Parcelable.Creator<AlbumNetModel> CREATOR = new Parcelable.Creator<AlbumNetModel>() {
        @Override
        public AlbumNetModel createFromParcel(Parcel in) {
            return new AlbumNetModel(in);
        }

        @Override
        public AlbumNetModel[] newArray(int size) {
            return new AlbumNetModel[size];
        }
    };
}
