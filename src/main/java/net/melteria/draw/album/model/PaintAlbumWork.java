/*
 * Describes one entry of an album (a work, a picture or a cover) with its image paths, sizes and
 * selection state. It is read from JSON and passed between Android components as a Parcelable. It
 * also implements WorkInfo, answering getType and getWorkId for code that uses that interface. As
 * with the album, writeToParcel and the Parcel constructor must keep the same field order, and
 * CREATOR rebuilds instances through that constructor.
 */
package net.melteria.draw.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import app.danmu.WorkInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbumWork implements WorkInfo, Parcelable {

    /**
     * An int field starts at 0, so an entry whose JSON has no type reads as TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 0; //默认
    public static final int TYPE_WORK = 1; //作品
    public static final int TYPE_PIC = 2; //图片
    public static final int TYPE_COVER = 3; //封面

    int id;
    String createTime; //添加日期
    int width;
    int height;
    String imgPath;
    int type; //类型 1作品 2图片3封面
    int imgId;
    int status;
    int workId;
    /**
     * The selection state is written to the parcel, so it comes back after the entry has been
     * passed through one.
     */
    boolean selected;//是否选中
    /**
     * Jackson can bind both the key isJoin and the key join to this one field, through setIsJoin
     * and setJoin.
     */
    boolean isJoin;
    String orgImgPath;
    int coverWidth;
    int coverHeight;

    public int getCoverHeight() {
        return coverHeight;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getImgId() {
        return imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getOrgImgPath() {
        return orgImgPath;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Implements the WorkInfo getter. The result is the raw stored type, which can be any int, not
     * only one of the TYPE_ constants.
     */
    @Override
    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public int getWorkId() {
        return workId;
    }

    public boolean isIsJoin() {
        return isJoin;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setIsJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setOrgImgPath(String orgImgPath) {
        this.orgImgPath = orgImgPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(int status) {
        this.status = status;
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel layout. The Parcel constructor below reads in the same
        // order, so both must change together.
        dest.writeInt(this.id);
        dest.writeString(this.createTime);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.imgPath);
        dest.writeInt(this.type);
        dest.writeInt(this.imgId);
        dest.writeInt(this.status);
        dest.writeInt(this.workId);
        // Each boolean goes as one byte, 0x01 or 0x00, and the reader treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.selected ? 0x01 : 0x00));
        dest.writeByte((byte) (this.isJoin ? 0x01 : 0x00));
        dest.writeString(this.orgImgPath);
        dest.writeInt(this.coverWidth);
        dest.writeInt(this.coverHeight);
    }

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one. This explicit
     * constructor keeps creation possible for Jackson and for code that builds an entry by hand.
     */
    public PaintAlbumWork() {
    }

    /**
     * Reads in writeToParcel's order, because a mismatch would shift every later field.
     */
    protected PaintAlbumWork(Parcel in) {
        this.id = in.readInt();
        this.createTime = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.imgPath = in.readString();
        this.type = in.readInt();
        this.imgId = in.readInt();
        this.status = in.readInt();
        this.workId = in.readInt();
        this.selected = in.readByte() != 0x00;
        this.isJoin = in.readByte() != 0x00;
        this.orgImgPath = in.readString();
        this.coverWidth = in.readInt();
        this.coverHeight = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild entries, including arrays of
     * them through newArray.
     */
    public static final Creator<PaintAlbumWork> CREATOR = new Creator<PaintAlbumWork>() {
        @Override
        public PaintAlbumWork createFromParcel(Parcel source) {
            return new PaintAlbumWork(source);
        }

        @Override
        public PaintAlbumWork[] newArray(int size) {
            return new PaintAlbumWork[size];
        }
    };
}
