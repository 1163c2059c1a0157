/*
 * Holds one album read from JSON and passes it between Android components as a Parcelable. Jackson
 * fills the fields through the setters. The writeToParcel method and the Parcel constructor write
 * and read the same fields in the same order, and CREATOR calls that constructor to rebuild an
 * album. The nested BaseUser travels inside the same parcel. Two methods work something out
 * instead of returning a field as it is: isPrivate and getLastUpdateTime.
 */
package net.melteria.draw.album.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.melteria.draw.model.result.user.BaseUser;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no property instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbum implements Parcelable {

    /**
     * These are values for status. isPrivate tests a third value, 3, that neither constant names.
     */
    public static final int STATUS_TOP = 1;
    public static final int STATUS_UNTOP = 2;

    /**
     * These are the values expected in scanMode, but nothing in this class checks that scanMode
     * holds one of them.
     */
    public static final int MODE_LAND = 1; //横向
    public static final int MODE_VERTICAL = 2; //纵向
    public static final int MODE_GRID = 3; //网格

    /**
     * Jackson needs this no-argument constructor to create an album before it calls the setters.
     * Every field starts as 0, false or null.
     */
    public PaintAlbum() {
    }

    private int id;
    private String albumName;
    private String introduction;
    private int scanMode;
    private int theme;
    private int userId;
    private String createTime; //创建时间
    private String picUrl;
    private int status; //1置顶 2取消置顶
    private int commentCount;
    private String lastUpdateTime;
    private int topSeq; //置顶次序
    /**
     * Jackson takes the JSON key isToped from the isIsToped and setIsToped pair below, so this
     * flag binds to that key.
     */
    private boolean isToped;
    private BaseUser user;
    private int subscribeCount; //订阅数
    private int prohibitSnapshot; //禁止截图
    private int pictureRid;
    private int type;
    private int parentId; //父画集id
    private String parentName; //父级画集名称
    private int workCount; //作品数
    /**
     * This is not a JSON value used by any logic here, but it is written to and read from the
     * parcel like the other fields, so a selection survives being parcelled.
     */
    private boolean select;
    private String deletedAt;

    public String getAlbumName() {
        return albumName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Turns a null value into an empty string so callers need no null check. The field itself
     * stays null, and writeToParcel writes the null, not the empty string.
     */
    public String getLastUpdateTime() {
        return lastUpdateTime != null?lastUpdateTime:"";
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPictureRid() {
        return pictureRid;
    }

    public int getProhibitSnapshot() {
        return prohibitSnapshot;
    }

    public int getScanMode() {
        return scanMode;
    }

    public int getStatus() {
        return status;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public int getTheme() {
        return theme;
    }

    public int getTopSeq() {
        return topSeq;
    }

    public int getType() {
        return type;
    }

    public BaseUser getUser() {
        return user;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkCount() {
        return workCount;
    }

    public boolean isIsToped() {
        return isToped;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsToped(boolean isToped) {
        this.isToped = isToped;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPictureRid(int pictureRid) {
        this.pictureRid = pictureRid;
    }

    public void setProhibitSnapshot(int prohibitSnapshot) {
        this.prohibitSnapshot = prohibitSnapshot;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setTopSeq(int topSeq) {
        this.topSeq = topSeq;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    //画集是否私密
    public boolean isPrivate(){
        // Because 3 is neither STATUS_TOP nor STATUS_UNTOP, a private album matches neither of
        // those constants.
        return status == 3;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. The Parcel constructor reads the same
        // fields in the same order, so a field added, removed or moved here must change there at
        // the same position, or every later read gets the wrong value.
        dest.writeInt(this.id);
        dest.writeString(this.albumName);
        dest.writeString(this.introduction);
        dest.writeInt(this.scanMode);
        dest.writeInt(this.theme);
        dest.writeInt(this.userId);
        dest.writeString(this.createTime);
        dest.writeString(this.picUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.commentCount);
        dest.writeString(this.lastUpdateTime);
        dest.writeInt(this.topSeq);
        // The flag is written as one byte: 1 for true and 0 for false.
        dest.writeByte(this.isToped ? (byte) 1 : (byte) 0);
        // This call requires BaseUser to be Parcelable. A null user is written as a null marker
        // and comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.subscribeCount);
        dest.writeInt(this.prohibitSnapshot);
        dest.writeInt(this.pictureRid);
        dest.writeInt(this.type);
        dest.writeInt(this.parentId);
        dest.writeString(this.parentName);
        dest.writeInt(this.workCount);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
        dest.writeString(this.deletedAt);
    }

    /**
     * Rebuilds an album from a parcel made by writeToParcel. Its reads must follow that method's
     * order exactly, because each read takes the next value in the parcel whatever field it was
     * meant for.
     */
    protected PaintAlbum(Parcel in) {
        this.id = in.readInt();
        this.albumName = in.readString();
        this.introduction = in.readString();
        this.scanMode = in.readInt();
        this.theme = in.readInt();
        this.userId = in.readInt();
        this.createTime = in.readString();
        this.picUrl = in.readString();
        this.status = in.readInt();
        this.commentCount = in.readInt();
        this.lastUpdateTime = in.readString();
        this.topSeq = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 written above.
        this.isToped = in.readByte() != 0;
        // Passing BaseUser's class loader lets the parcel find and create the user's class when it
        // reads it back.
        this.user = in.readParcelable(BaseUser.class.getClassLoader());
        this.subscribeCount = in.readInt();
        this.prohibitSnapshot = in.readInt();
        this.pictureRid = in.readInt();
        this.type = in.readInt();
        this.parentId = in.readInt();
        this.parentName = in.readString();
        this.workCount = in.readInt();
        this.select = in.readByte() != 0;
        this.deletedAt = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild albums from a parcel, so it must
     * stay public, static and final.
     */
    public static final Parcelable.Creator<PaintAlbum> CREATOR = new Parcelable.Creator<PaintAlbum>() {
        @Override
        public PaintAlbum createFromParcel(Parcel source) {
            return new PaintAlbum(source);
        }

        @Override
        public PaintAlbum[] newArray(int size) {
            // Returns an array of the requested size that holds only nulls, for the framework to
            // fill.
            return new PaintAlbum[size];
        }
    };
}
